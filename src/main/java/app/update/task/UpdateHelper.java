package app.update.task;

public class UpdateHelper {
    //服务端 level 为 1 时强制更新
    public static boolean forceUpdate = false;
}
