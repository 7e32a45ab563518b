/*
 * Static, reassignable defaults read by RCM: version_code names its preferences file, and endpoint
 * needs a trailing slash because "get_setting" is appended to it directly.
 */
package rcm.lib;

public class AppConfig {
    public static String endpoint = "http://config-service.example/api/v1/";

    public static String version_code = "20190628";
    public static String version_name = "2019.1.0.0628";
    public static String version_name_before = "-";
    public static String app_id = "1";

    public static String default_house_ads_url = "http://config-service.example/api/v1/get_ads/";
}
