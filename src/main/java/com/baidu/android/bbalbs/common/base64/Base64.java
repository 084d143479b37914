package com.baidu.android.bbalbs.common.base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 codec over byte arrays. The encoder pads with '=' and inserts a line break every 76
 * digits; the decoder skips whitespace and returns null on any other foreign byte.
 */
public final class Base64 {
    /**
     * Index order must be the exact inverse of the character-to-digit mapping in decodeWithLength,
     * or round trips fail.
     */
    private static final byte[] ALPHABET; // Base64能识别的64个字符
    private static final byte EQUALS_SIGN = 61;// equals sign in ASCII
    private static final byte NEW_LINE = 10; // line break inserted into the output

    static {
        ALPHABET = new byte[] { 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81,
                82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106,
                107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48,
                49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47 };
    }

    /**
     * 用Base64编码字节数组，每76个字符换行
     * 
     * @param paramArray 需要编码的数据
     * @param charSetName 结果字符串的编码集
     * @return 编码后的字符串
     */
    public static String encodeToString(byte paramArray[], String charSetName)
            throws UnsupportedEncodingException {

        // Bytes needed for actual encoding
        int encodedDataSize = 4 * paramArray.length / 3;
        // extra room for the padding and the line breaks
        int encodedCharsSize = encodedDataSize + (3 + encodedDataSize / 76);
        // Size is an upper bound. For 1 input byte, 4*1/3 = 1 plus 3 gives 4 slots, exactly 2
        // digits and 2 pads. For 57 bytes, 76 + 3 + 1 = 80 slots for 76 digits and 1 break.
        byte encodedData[] = new byte[encodedCharsSize]; // storage for encoded
                                                         // data
        int encodedPosition = 0; // position in encoded array
        int outBuff = 0; // buffer for output
        // Because this counts breaks, encodedPosition - lineLenth is the number of digits. Each
        // set adds 4 and 76 is a multiple of 4, so the test fires exactly at 76, 152 and so on.
        int lineLenth = 0; // number of line breaks written so far
        // end of the last complete set of 3 bytes
        int fullSetsEnd = paramArray.length - paramArray.length % 3;
        // loop through the complete sets of 3 bytes
        for (int sourcePos = 0; (sourcePos < fullSetsEnd); sourcePos += 3) {
            // first digit: upper 6 bits of the first byte
            outBuff = (0xFF & paramArray[sourcePos]);
            // The 0xFF mask above stops a negative byte from sign-extending; without it the shift
            // would yield a negative index.
            outBuff = outBuff >> 2;
            encodedData[encodedPosition] = ALPHABET[outBuff];
            encodedPosition++;
            // second digit: lower 2 bits of the first byte and upper 4 bits
            // of the second byte
            outBuff = 3 & paramArray[sourcePos];
            outBuff = outBuff << 4;
            // The second byte is masked for the same reason before its upper 4 bits are taken.
            outBuff = outBuff | ((0xFF & paramArray[sourcePos + 1]) >> 4);
            encodedData[encodedPosition] = ALPHABET[outBuff];
            encodedPosition++;
            // third digit: lower 4 bits of the second byte and upper 2 bits
            // of the third byte
            outBuff = (0xF & paramArray[sourcePos + 1]);
            outBuff = outBuff << 2;
            outBuff = outBuff | ((0xFF & paramArray[sourcePos + 2]) >> 6);
            encodedData[encodedPosition] = ALPHABET[outBuff];
            encodedPosition++;
            // fourth digit: lower 6 bits of the third byte
            outBuff = 0x3f & paramArray[sourcePos + 2];
            encodedData[encodedPosition] = ALPHABET[outBuff];
            encodedPosition++;
            // add a line break after every 76 encoded chars

            if ((encodedPosition - lineLenth) % 76 == 0) {
                if (encodedPosition != 0) {
                    // The break is written even after the last full set. Output whose digit count
                    // is a multiple of 76 ends with a newline, and any padded tail follows a
                    // newline.
                    encodedData[encodedPosition] = NEW_LINE;
                    encodedPosition++;
                    lineLenth++;
                }
            }
        }

        int encodedLength = 0;
        // === process the remaining 1 or 2 bytes ===
        switch (paramArray.length % 3) {

            case 0:
                // no extra
                encodedLength = encodedPosition;
                break;

            case 1: // 1 byte left: 2 digits and 2 pads

                // upper 6 bits of the byte
                outBuff = (0xFF & paramArray[fullSetsEnd]);
                outBuff = outBuff >> 2;
                encodedData[encodedPosition] = ALPHABET[outBuff];
                encodedPosition++;
                // lower 2 bits of the byte, filled up with zeros
                outBuff = 3 & paramArray[fullSetsEnd];
                // The 4 zero bits filled in here are what the decoder's pad shift restores.
                outBuff = outBuff << 4;
                encodedData[encodedPosition] = ALPHABET[outBuff];
                encodedPosition++;

                // add pad
                encodedData[encodedPosition] = EQUALS_SIGN;
                encodedPosition++;
                encodedData[encodedPosition] = EQUALS_SIGN;
                encodedPosition++;

                encodedLength = encodedPosition;
                break;

            case 2: // 2 bytes left: 3 digits and 1 pad

                // upper 6 bits of the first byte
                outBuff = (0xFF & paramArray[fullSetsEnd]);
                outBuff = outBuff >> 2;
                encodedData[encodedPosition] = ALPHABET[outBuff];
                encodedPosition++;
                // lower 2 bits of the first byte and upper 4 bits of the
                // second byte
                outBuff = 3 & paramArray[fullSetsEnd];
                outBuff = outBuff << 4;
                outBuff = outBuff | ((0xFF & paramArray[fullSetsEnd + 1]) >> 4);
                encodedData[encodedPosition] = ALPHABET[outBuff];
                encodedPosition++;

                // lower 4 bits of the second byte, filled up with zeros
                outBuff = (0xF & paramArray[fullSetsEnd + 1]);
                outBuff = outBuff << 2; // [00XXXX00]
                encodedData[encodedPosition] = ALPHABET[outBuff];
                encodedPosition++;
                // add pad
                encodedData[encodedPosition] = EQUALS_SIGN;
                encodedPosition++;

                encodedLength = encodedPosition;
                break;
            default:
                encodedLength = encodedPosition;
                break;

        }

        // Empty input gives an empty string. An unsupported charSetName throws
        // UnsupportedEncodingException.
        return new String(encodedData, 0, encodedLength, charSetName);

    }

    /**
     * 使用参数的缺省长度为母数组的长度。
     */
    public static byte[] decode(byte paramArray[]) {
        // Decodes the whole array.
        return decodeWithLength(paramArray, paramArray.length);
    }

    /**
     * 使用参数指定有效base64的数据的长度来解码一段byte数组，遇到非法字符时返回null
     */
    public static byte[] decodeWithLength(byte paramArray[], int paramLength) {

        // Only the first paramLength bytes are read, so paramLength must not exceed
        // paramArray.length.
        int pad = 0;
        // Sized before whitespace and pads are stripped, so this is an upper bound. Inputs shorter
        // than 4 bytes yield an empty array without their content being checked.
        byte decodeBuff[] = new byte[3 * (paramLength / 4)];
        byte decodeBytes[];
        if (decodeBuff.length == 0) {
            decodeBytes = new byte[0];
        } else {
            // strip trailing whitespace and count the trailing pads
            while ((paramLength > 0) && ((paramArray[paramLength - 1] == 10) || (paramArray[paramLength - 1] == 13)
                    || (paramArray[paramLength - 1] == 32) || (paramArray[paramLength - 1] == 9)
                    || (paramArray[paramLength - 1] == 61))) {
                // Every trailing '=' counts as a pad, even with whitespace between them. An '='
                // anywhere else returns null.
                if (paramArray[paramLength - 1] == 61)
                    pad++;
                paramLength--;
            }

            int rawLength = 0;
            int digit;
            int sent = 0;
            int ii = 0;
            int decodeBuffPos = 0;
            while (ii < paramLength) {
                switch (paramArray[ii]) {
                    case 9: // skip the space or new line etc.
                    case 10:
                    case 13:
                    case 32:
                        break;
                    default:
                        if ((paramArray[ii] >= 65) && (paramArray[ii] <= 90)) { // 65~90 is ASCII from 'A'~'Z'
                            digit = paramArray[ii] - 65;
                        } else {
                            if ((paramArray[ii] >= 97) && (paramArray[ii] <= 122)) {// 97~122 is ASCII from 'a'~'z'
                                digit = (paramArray[ii] - 97) + 26;
                            } else {
                                if ((paramArray[ii] >= 48) && (paramArray[ii] <= 57)) {// 48~57 is ASCII from '0'~'9'
                                    digit = (paramArray[ii] - 48) + 26 + 26;
                                } else {
                                    switch (paramArray[ii]) {
                                        case 43: // 43 is ASCII of '+'
                                            digit = 62;
                                            break;
                                        case 47: // 47 is ASCII of '/'
                                            digit = 63;
                                            break;
                                        default:
                                            // Any byte outside the alphabet and the skipped
                                            // whitespace rejects the whole input.
                                            return null;

                                    }
                                }
                            }
                        }

                        // append the digit to the buffer
                        rawLength = rawLength << 6 | ((byte) digit);

                        // every 4 digits yield 3 bytes
                        if ((sent % 4) == 3) {
                            // rawLength keeps shifting left and its high bits are discarded. Only
                            // the low 24 bits, the last four digits, are read here.
                            decodeBuff[decodeBuffPos++] = (byte) ((rawLength & 0xFF0000) >> 16);
                            decodeBuff[decodeBuffPos++] = (byte) ((rawLength & 0xFF00) >> 8);
                            decodeBuff[decodeBuffPos++] = (byte) (rawLength & 0xFF);
                        }

                        // Only digits are counted, so whitespace between digits does not shift
                        // group boundaries.
                        sent++;

                }
                ii++;
            }

            // Example: two digits of value 16 with two pads give rawLength 16*64+16 = 1040.
            // Shifted by 12 this becomes 0x410000, and one byte 0x41 is written.
            if (pad > 0) {// the last set was padded
                // move the remaining digits up as if the pads were zero digits
                rawLength = rawLength << (6 * pad);

                // write the remaining 1 or 2 bytes
                decodeBuff[decodeBuffPos++] = (byte) ((rawLength & 0xFF0000) >> 16);
                // One pad means 3 digits remain and 2 bytes are written; two pads mean 2 digits
                // and 1 byte.
                if (pad == 1) {
                    decodeBuff[decodeBuffPos++] = (byte) ((rawLength & 0xFF00) >> 8);
                }
            }

            // Trimming is needed because pads and whitespace shrink the output. For example, 8
            // characters with one pad size the buffer at 6 but produce 5 bytes.
            int finalStoredLength = decodeBuffPos;
            decodeBytes = new byte[finalStoredLength];
            System.arraycopy(decodeBuff, 0, decodeBytes, 0, finalStoredLength);

        }

        return decodeBytes;

    }
}
