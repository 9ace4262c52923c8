#!/usr/bin/env python3
# Writes the stand-in server's small placeholder files into data/files/:
# two solid PNGs (icon and big picture) and a few bytes each of placeholder
# "videos" and "apks" (not real MP4s or APKs; they exist to be downloaded and MD5-checked).
import os, struct, zlib

HERE = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data", "files")


def png(path, width, height, rgb):
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)
    row = b"\x00" + bytes(rgb) * width
    with open(path, "wb") as f:
        f.write(b"\x89PNG\r\n\x1a\n")
        f.write(chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0)))
        f.write(chunk(b"IDAT", zlib.compress(row * height, 9)))
        f.write(chunk(b"IEND", b""))


os.makedirs(HERE, exist_ok=True)
png(os.path.join(HERE, "icon.png"), 64, 64, (0xF5, 0x7C, 0x00))   # orange icon
png(os.path.join(HERE, "big.png"), 320, 180, (0x19, 0x76, 0xD2))  # blue big picture
placeholders = {
    "video_a.mp4": "placeholder video A, not a real MP4\n",
    "video_b.mp4": "placeholder video B, not a real MP4\n",
    "game_a.apk": "placeholder apk A, not a real APK\n",
    "game_b.apk": "placeholder apk B, not a real APK\n",
    "game.apk": "placeholder update apk 1.0.4, not a real APK\n",
}
for name, text in placeholders.items():
    with open(os.path.join(HERE, name), "w") as f:
        f.write(text)
