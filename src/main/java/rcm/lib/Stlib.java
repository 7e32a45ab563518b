/*
 * Preference keys shared by RCM; saved values are found by these strings, not by the field names,
 * so changing one orphans data already written.
 */
package rcm.lib;

public class Stlib {
    public static String first_run = "rcm_first_run";
    public static String main_url = "main_url";
    public static String has_cloud_config = "hash_cloud_config";
    public static String cloud_config_interval = "cloud_config_interval";
    public static String last_cloud_config = "last_cloud_config";
    public static String hit_count = "hit_count";
}
