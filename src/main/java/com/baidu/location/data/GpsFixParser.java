/*
 * Parses one checksummed sentence into a latitude and longitude as soon as it is constructed. The
 * constructor stores the sentence and calls parseFields, which first verifies the checksum with
 * isChecksumValid and then reads the coordinates from the trailing fields. isValid reports whether
 * parsing got that far.
 */
package com.baidu.location.data;

import java.util.List;

class GpsFixParser {
    private boolean valid = false;
    public static String cachedSource = null;
    public int count = 0;
    private String sentence = "";
    private boolean parsed = false;
    private double latitude = 0;
    private double longitude = 0;


    public GpsFixParser(List list, String rawData, String source, String sentence) {
        this.sentence = sentence;
        parseFields();
    }

    /**
     * 解析字段
     */
    private void parseFields() {
        if (isChecksumValid(sentence)) {
            // Drops the last three characters, which hold the two checksum digits and the
            // character before them.
            String content = sentence.substring(0, sentence.length() - 3);
            int commas = 0;
            for (int i = 0; i < content.length(); i++) {
                if (content.charAt(i) == ',') {
                    commas++;
                }
            }
            // A limit of commas+1 keeps trailing empty fields, which a plain split would drop, so
            // the parts.length-n indexes stay at fixed positions; e.g. "a,b," yields three parts,
            // the last one empty.
            String[] parts = content.split(",", commas + 1);

            if (parts.length < 6) {
                return;
            }
            if (parts[2].equals("") || parts[parts.length - 3].equals("") || parts[parts.length - 2].equals("") || parts[parts.length - 1].equals("")) {
                return;
            }
            try {
                // If either value fails to parse, the coordinates keep their earlier values (0 at
                // first), yet parsed is still set true.
                latitude = Double.valueOf(parts[parts.length - 3]);
                longitude = Double.valueOf(parts[parts.length - 2]);
            } catch (Exception e) {
                // ignore
            }
            parsed = true;
        }
        valid = parsed;
    }

    /**
     * 校验checksum
     */
    private boolean isChecksumValid(String sentence) {
        if (sentence == null || sentence.length() <= 8) {
            return false;
        }
        int checksum = 0;
        // XORs each character after the first and before the last three; e.g. 'A' (0x41) and 'B'
        // (0x42) give 0x03, formatted as "03" and compared case-insensitively with the final two
        // characters.
        for (int i = 1; i < sentence.length() - 3; i++) {
            checksum ^= sentence.charAt(i);
        }
        String toHexString = String.format("%02x", checksum);
        if (toHexString.equalsIgnoreCase(sentence.substring(sentence.length() - 2, sentence.length()))) {
            return true;
        } else {
            return false;
        }

    }


    public boolean isValid() {
        return valid;
    }


    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
