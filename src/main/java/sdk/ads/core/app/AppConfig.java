/*
 * Static holder for one value kept for the life of the process; UpdateTest resets it to an empty
 * string before each case.
 */
package sdk.ads.core.app;

public class AppConfig {
    //上次检查更新时保存的guid
    public static String cacheGuid = "";
}
