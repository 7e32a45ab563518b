package rcm.lib.helper;

public class TimeHelper {
    /**
     * Example: 2 with 'd' gives 2*24*60*60 = 172800; very large values overflow silently.
     */
    public static long getSecond(long value, char format) {
        // 'd' falls through to 'h'; any other format is returned unchanged
        switch (format) {
            case 'd': value *= 24;
            case 'h': value *= 60;
                break;
            default: return value;
        }

        return value * 60;
    }
}
