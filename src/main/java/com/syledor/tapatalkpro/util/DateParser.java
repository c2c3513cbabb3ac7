package com.syledor.tapatalkpro.util;

/**
 * Date parser.
 * 
 */

public final class DateParser {
    
    /**
     * Parses a date-time string in the given format.
     * @param date The date-time string to be parsed
     * @param fmt The date format
     * @return The time in millisecond representing the date-time; return 0 if parsing failed.
     */
    public static long parseTime(String date, java.text.DateFormat fmt) {
        
        // Null or empty input gives 0, the same as a parse failure.
        if (StringUtil.isEmpty(date)) {
            return 0;
        }
        
        try {
            // Any exception, including ParseException, ends in 0. DateFormat is not thread-safe,
            // so fmt must not be used by two threads at once.
            return fmt.parse(date).getTime();
        } catch (Exception e) {
            
        }
        
        return 0;
    }
}
