/*
 * Base packet class for building requests and reading replies. Each subclass sets command in its
 * constructor and builds a payload that wrapPayload frames with a fixed header and a trailing
 * byte. The static parse methods read server replies in the same framing into a PacketData. Each
 * parser checks the big-endian length at offset 1 against the array length and starts the body at
 * the byte at offset 7 plus 8. It then walks length-prefixed fields, testing each length against
 * the remaining data before copying, and returns -1009 on any shortfall, otherwise 0. Fields
 * assigned before a failing check stay set in the PacketData.
 */
package messaging.sdk;

public class Packet {
    /**
     * wrapPayload sizes every frame as this value plus the payload plus 2. With 11 that covers the
     * 12 header bytes at offsets 0 to 11 and the one trailing byte.
     */
    public int headerLength = 11;
    /**
     * Written as a short at header offset 5. Subclasses set it in their constructors to 3, 4, 5,
     * 6, 7 or 0x000A.
     */
    public int command = 0;
    /**
     * Sent as the single version byte in the device information payload.
     */
    public int version = 5;
    /**
     * Set by the subclass builders to the size of the payload they assemble before wrapping.
     */
    public int totalLength = 0;

    public int getCommand() {
        return command;
    }

    /**
     * Wraps the payload with the packet header.
     *
     * @param payload The data to be encapsulated in the packet body.
     * @return The byte array of the complete packet.
     */
    public byte[] wrapPayload(byte[] payload) {
        // Example: a 10-byte payload gives 11 + 10 + 2 = 23 bytes, with the payload at offsets 12
        // to 21 and the trailing byte at 22.
        int packetLength = headerLength + payload.length + 2;

        byte[] packet = new byte[packetLength];

        // Header layout: marker 2 at offset 0 and the total length as a short at 1, which the
        // parsers compare with the received array length. Then a short 1 at 3, the command as a
        // short at 5, the value 4 at 7, and a zero int across 8 to 11.
        BigEndianCodec.putByte(packet, 0, 2);
        BigEndianCodec.putShort(packet, 1, packetLength);
        BigEndianCodec.putShort(packet, 3, 1);
        BigEndianCodec.putShort(packet, 5, command);
        // The parsers read this 4 back to find the body: 4 + 8 = 12, which is exactly where the
        // payload is copied.
        BigEndianCodec.putByte(packet, 7, 4);

        BigEndianCodec.putInt(packet, 8, 0);

        System.arraycopy(payload, 0, packet, 12, payload.length);

        // The trailing byte sits right after the payload at 12 + payload.length, the last index of
        // the array.
        int offset = payload.length;
        offset += 12;
        BigEndianCodec.putByte(packet, offset, 03);
        offset++;

        return packet;
    }

    public int parse(byte[] data) {
        return 0;
    }

    /**
     * Reads a login reply: a return code, a token block behind a two-byte length, tokenA behind a
     * one-byte length and tokenB behind a two-byte length. It then decodes the token block
     * according to the return code. The return code decides which PacketData fields get filled,
     * and an empty token block leaves all of them unchanged.
     */
    public static int parseLoginResponse(byte[] packetData, PacketData packet) {
        int parseResult = 0;

        if (1 > packetData.length) {
            parseResult = -1009; // Not enough data
        } else if (3 > packetData.length) {
            parseResult = -1009; // Not enough data
        } else if (BigEndianCodec.getShort(packetData, 1) != packetData.length) {
            parseResult = -1009; // Length mismatch
        } else if (7 > packetData.length) {
            parseResult = -1009; // Not enough data
        } else if (8 > packetData.length) {
            parseResult = -1009; // Not enough data
        } else {
            // The byte at offset 7 holds the size of the header part that follows the first 8 bytes
            int offset = BigEndianCodec.getUnsignedByte(packetData, 7);
            // For a frame laid out like wrapPayload's, this byte is 4 and the body starts at
            // offset 12.
            if (offset + 8 > packetData.length) {
                parseResult = -1009;
            } else {
                offset += 8;
                if (offset + 1 > packetData.length) {
                    parseResult = -1009;
                } else {
                    packet.returnCode = BigEndianCodec.getUnsignedByte(packetData, offset) & 0xFF;
                    offset++;

                    if (offset + 2 > packetData.length) {
                        parseResult = -1009; // Not enough data
                    } else {
                        // tokenData stays local; only its decoded parts, picked by the return code
                        // below, reach the PacketData.
                        int tokenLength = BigEndianCodec.getShort(packetData, offset);
                        offset += 2;

                        if (offset + tokenLength > packetData.length) {
                            parseResult = -1009;
                        } else {
                            byte[] tokenData = new byte[tokenLength];
                            System.arraycopy(packetData, offset, tokenData, 0, tokenLength);
                            offset += tokenLength;

                            if (offset + 1 > packetData.length) {
                                parseResult = -1009;
                            } else {
                                int bodyLength = BigEndianCodec.getUnsignedByte(packetData, offset);
                                offset++;
                                if (offset + bodyLength > packetData.length) {
                                    parseResult = -1009;
                                } else {
                                    // tokenA and tokenB are stored whatever the return code is.
                                    packet.tokenA = new byte[bodyLength];
                                    System.arraycopy(packetData, offset, packet.tokenA, 0, bodyLength);
                                    offset += bodyLength;

                                    if (offset + 2 > packetData.length) {
                                        parseResult = -1009; // Not enough data
                                    } else {
                                        int bodyLength2 = BigEndianCodec.getShort(packetData, offset);
                                        offset += 2;
                                        if (offset + bodyLength2 > packetData.length) {
                                            parseResult = -1009;
                                        } else {
                                            packet.tokenB = new byte[bodyLength2];
                                            System.arraycopy(packetData, offset, packet.tokenB, 0, bodyLength2);
                                            offset += bodyLength2;

                                            // The layout of the token data depends on the return code
                                            if (tokenData.length > 0) {
                                                // Code 0 means a four-byte keyVersion, then a
                                                // one-byte length and keyA. For example, token bytes
                                                // 00 00 00 02 03 followed by three more bytes give
                                                // keyVersion 2 and a three-byte keyA.
                                                if (packet.returnCode == 0) {
                                                    if (4 > tokenData.length) {
                                                        parseResult = -1009;
                                                    } else {
                                                        packet.keyVersion = BigEndianCodec.getInt(tokenData, 0);
                                                        // keyVersion is already stored when this check
                                                        // fails, so a four-byte token block yields
                                                        // keyVersion together with a -1009 result.
                                                        if (5 > tokenData.length) {
                                                            parseResult = -1009;
                                                        } else {
                                                            int keyLength = BigEndianCodec.getUnsignedByte(tokenData, 4);
                                                            if (keyLength + 5 > tokenData.length) {
                                                                parseResult = -1009;
                                                            } else {
                                                                packet.keyA = new byte[keyLength];
                                                                System.arraycopy(tokenData, 5, packet.keyA, 0, keyLength);
                                                            }
                                                        }
                                                    }
                                                } else if (packet.returnCode == 2) {
                                                    // Code 2 means a one-byte length and keyB. After
                                                    // that, six bytes are generated locally rather than
                                                    // read from the reply.
                                                    if (1 > tokenData.length) {
                                                        parseResult = -1009;
                                                    } else {
                                                        int keyLength = BigEndianCodec.getUnsignedByte(tokenData, 0);
                                                        if (keyLength + 1 > tokenData.length) {
                                                            parseResult = -1009;
                                                        } else {
                                                            packet.keyB = new byte[keyLength];
                                                            System.arraycopy(tokenData, 1, packet.keyB, 0, keyLength);
                                                            packet.randomDigits = new byte[6];
                                                            for (int digit = 0; digit < packet.randomDigits.length; digit++) {
                                                                // Adding 48 shifts a value from 0 to 9 onto the
                                                                // ASCII characters '0' to '9'.
                                                                packet.randomDigits[digit] = (byte) ((byte) (BigEndianCodec.nextRandomInt() % 10) + 48);
                                                            }
                                                        }
                                                    }
                                                } else if (packet.returnCode == 3) {
                                                    // Code 3 means a two-byte length followed by
                                                    // extraData.
                                                    if (2 > tokenData.length) {
                                                        parseResult = -1009;
                                                    } else {
                                                        int extraLength = BigEndianCodec.getShort(tokenData, 0);
                                                        if (extraLength + 2 > tokenData.length) {
                                                            parseResult = -1009;
                                                        } else {
                                                            packet.extraData = new byte[extraLength];
                                                            System.arraycopy(tokenData, 2, packet.extraData, 0, extraLength);
                                                        }
                                                    }
                                                } else if (packet.returnCode == 4) {
                                                    // Codes 4 and 5 share one layout: a two-byte status,
                                                    // then a two-byte subStatus. status is kept even
                                                    // when subStatus is missing.
                                                    if (2 > tokenData.length) {
                                                        parseResult = -1009;
                                                    } else {
                                                        packet.status = BigEndianCodec.getShort(tokenData, 0);
                                                        if (4 > tokenData.length) {
                                                            parseResult = -1009;
                                                        } else {
                                                            packet.subStatus = BigEndianCodec.getShort(tokenData, 2);
                                                        }
                                                    }
                                                } else if (packet.returnCode == 5) {
                                                    if (2 > tokenData.length) {
                                                        parseResult = -1009;
                                                    } else {
                                                        packet.status = BigEndianCodec.getShort(tokenData, 0);
                                                        if (4 > tokenData.length) {
                                                            parseResult = -1009;
                                                        } else {
                                                            packet.subStatus = BigEndianCodec.getShort(tokenData, 2);
                                                        }
                                                    }
                                                } else
                                                    BigEndianCodec.log("unhandle return code int parse_checkvalid_rsp", "", LoggerTag.PARSE_TAG, "");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Return codes other than 0, 2, 3, 4 and 5 are only logged, and the result is still 0.
        return parseResult;
    }

    /**
     * Reads a simpler reply: a return code, then tokenA behind a one-byte length and tokenB behind
     * a two-byte length, with no further decoding.
     */
    public static int parseTokenResponse(byte[] packetData, PacketData packet) {
        int parseResult = 0;

        if (1 > packetData.length) {
            parseResult = -1009; // Not enough data
        } else if (3 > packetData.length) {
            parseResult = -1009; // Not enough data
        } else if (BigEndianCodec.getShort(packetData, 1) != packetData.length) {
            parseResult = -1009; // Length mismatch
        } else if (7 > packetData.length) {
            parseResult = -1009; // Not enough data
        } else if (8 > packetData.length) {
            parseResult = -1009; // Not enough data
        } else {
            // The framing checks and body offset are the same as in parseLoginResponse.
            int offset = BigEndianCodec.getUnsignedByte(packetData, 7);
            if (offset + 8 > packetData.length) {
                parseResult = -1009; // Not enough data
            } else {
                offset += 8;
                if (offset + 1 > packetData.length) {
                    parseResult = -1009; // Not enough data
                } else {
                    // Unlike the login reply there is no token block here, so the return code is
                    // only stored and changes nothing below.
                    packet.returnCode = BigEndianCodec.getUnsignedByte(packetData, offset);
                    offset++; // Skip return code

                    if (offset + 1 > packetData.length) {
                        parseResult = -1009; // Not enough data
                    } else {
                        // This one-byte length sizes tokenA.
                        int statusLength = BigEndianCodec.getUnsignedByte(packetData, offset);
                        offset++; // Skip status length field

                        if (offset + statusLength > packetData.length) {
                            parseResult = -1009; // Not enough data
                        } else {
                            packet.tokenA = new byte[statusLength];
                            System.arraycopy(packetData, offset, packet.tokenA, 0, statusLength);
                            offset += statusLength;
                            if (offset + 2 > packetData.length) {
                                parseResult = -1009; // Not enough data
                            } else {
                                int tokenBLength = BigEndianCodec.getShort(packetData, offset);
                                offset += 2;

                                if (offset + tokenBLength > packetData.length) {
                                    parseResult = -1009; // Not enough data
                                } else {
                                    packet.tokenB = new byte[tokenBLength];
                                    System.arraycopy(packetData, offset, packet.tokenB, 0, tokenBLength);
                                    // Bytes after tokenB, including the frame's trailing byte, are
                                    // not examined.
                                    offset += tokenBLength;
                                }
                            }
                        }
                    }
                }
            }
        }

        return parseResult;
    }

    /**
     * Reads a reply holding an encrypted block followed by tokenA and tokenB. The block is
     * decrypted only when the return code is 0. For every return code the parser then continues
     * past the block to read the two tokens.
     */
    public static int parseEncryptedResponse(byte[] packetData, PacketData packet) {
        int parseResult;

        if (1 > packetData.length) {
            parseResult = -1009; // Not enough data
        } else if (3 > packetData.length) {
            parseResult = -1009; // Not enough data
        } else if (BigEndianCodec.getShort(packetData, 1) != packetData.length) {
            parseResult = -1009; // Length mismatch
        } else if (7 > packetData.length) {
            parseResult = -1009; // Not enough data
        } else if (8 > packetData.length) {
            parseResult = -1009; // Not enough data
        } else {
            int offset = BigEndianCodec.getUnsignedByte(packetData, 7);
            if (offset + 8 > packetData.length) {
                parseResult = -1009; // Not enough data
            } else {
                offset += 8;
                if (offset + 1 > packetData.length) {
                    parseResult = -1009; // Not enough data
                } else {
                    packet.returnCode = BigEndianCodec.getUnsignedByte(packetData, offset);
                    offset++;
                    if (offset + 1 > packetData.length) {
                        parseResult = -1009; // Not enough data
                    } else {
                        int innerLength = BigEndianCodec.getUnsignedByte(packetData, offset);
                        offset++;
                        if (offset + innerLength > packetData.length) {
                            parseResult = -1009; // Not enough data
                        } else {
                            byte[] encryptedData = new byte[innerLength];
                            System.arraycopy(packetData, offset, encryptedData, 0, innerLength);
                            offset += innerLength;
                            if (packet.returnCode == 0) {
                                // The key follows the same rule AuthPacket.buildBody applies to
                                // hash: the derived session key when one is set and non-empty,
                                // otherwise the raw bytes of PacketData.defaultKey.
                                byte[] decryptionKey = packet.sessionKey != null && packet.sessionKey.length > 0
                                        ? KeyUtil.deriveKey(packet.sessionKey)
                                        : PacketData.defaultKey.getBytes();
                                byte[] decryptedData = Encryptor.decrypt(encryptedData, 0, encryptedData.length, decryptionKey);

                                // Failures inside the decrypted block return -1009 at once, so
                                // tokenA and tokenB are not read in that case.
                                if (1 > decryptedData.length) {
                                    return -1009;
                                }
                                // The first byte tells how many bytes to skip before the uin
                                int decryptedOffset = BigEndianCodec.getUnsignedByte(decryptedData, 0);
                                // Example: a first byte of 3 skips three bytes, so the uin is read
                                // from decrypted offset 4.
                                if (decryptedOffset + 1 > decryptedData.length) {
                                    return -1009;
                                }
                                decryptedOffset++;
                                if (decryptedOffset + 8 > decryptedData.length) {
                                    return -1009;
                                }
                                packet.uin = BigEndianCodec.getLong(decryptedData, decryptedOffset);
                                decryptedOffset += 8;
                                if (decryptedOffset + 2 > decryptedData.length) {
                                    return -1009;
                                }
                                // tokenC sits behind a two-byte length and is followed by a
                                // one-byte count of tagged fields.
                                int tokenCLength = BigEndianCodec.getShort(decryptedData, decryptedOffset);
                                decryptedOffset += 2;
                                if (decryptedOffset + tokenCLength > decryptedData.length) {
                                    return -1009;
                                }
                                packet.tokenC = new byte[tokenCLength];
                                System.arraycopy(decryptedData, decryptedOffset, packet.tokenC, 0, tokenCLength);
                                decryptedOffset += tokenCLength;
                                if (decryptedOffset + 1 > decryptedData.length) {
                                    return -1009;
                                }
                                int fieldCount = BigEndianCodec.getUnsignedByte(decryptedData, decryptedOffset);
                                decryptedOffset++;

                                // Each field is a one-byte type, a one-byte length and the value.
                                // The length is checked before any copy, so an overlong field ends
                                // parsing with -1009.
                                for (int field = 0; field < fieldCount; field++) {
                                    if (decryptedOffset + 2 > decryptedData.length) {
                                        return -1009;
                                    }

                                    int fieldType = BigEndianCodec.getUnsignedByte(decryptedData, decryptedOffset);
                                    decryptedOffset++;
                                    int valueLength = BigEndianCodec.getUnsignedByte(decryptedData, decryptedOffset);
                                    decryptedOffset++;
                                    if (decryptedOffset + valueLength > decryptedData.length) {
                                        return -1009;
                                    }

                                    switch (fieldType) {
                                        // Type 7 replaces tlvData, so if it appears more than once
                                        // the last occurrence wins.
                                        case 7:
                                            packet.tlvData = new byte[valueLength];
                                            System.arraycopy(decryptedData, decryptedOffset, packet.tlvData, 0, valueLength);
                                            break;
                                        case 12: {
                                            // Type 12 needs at least 8 bytes, and its first 8
                                            // become PacketData.clockOffset. That field is static,
                                            // so the value is shared by every PacketData and every
                                            // later parse.
                                            if (valueLength < 8) {
                                                return -1009;
                                            }
                                            byte[] timestampData = new byte[valueLength];
                                            System.arraycopy(decryptedData, decryptedOffset, timestampData, 0, valueLength);
                                            PacketData.clockOffset = BigEndianCodec.getLong(timestampData, 0);
                                            break;
                                        }
                                        // Other types are stepped over by their length without
                                        // error.
                                        default:
                                            break;
                                    }

                                    decryptedOffset += valueLength;
                                }
                            }

                            // This point is reached for any return code; when the code is not 0
                            // the encrypted block has simply been skipped.
                            if (offset + 1 > packetData.length) {
                                parseResult = -1009; // Not enough data
                            } else {
                                int tokenALength = BigEndianCodec.getUnsignedByte(packetData, offset);
                                offset++;
                                if (offset + tokenALength > packetData.length) {
                                    parseResult = -1009; // Not enough data
                                } else {
                                    packet.tokenA = new byte[tokenALength];
                                    System.arraycopy(packetData, offset, packet.tokenA, 0, tokenALength);
                                    offset += tokenALength;

                                    if (offset + 2 > packetData.length) {
                                        parseResult = -1009; // Not enough data
                                    } else {
                                        int tokenBLength = BigEndianCodec.getShort(packetData, offset);
                                        offset += 2;
                                        if (offset + tokenBLength > packetData.length) {
                                            parseResult = -1009; // Not enough data
                                        } else {
                                            packet.tokenB = new byte[tokenBLength];
                                            System.arraycopy(packetData, offset, packet.tokenB, 0, tokenBLength);
                                            offset += tokenBLength;
                                            parseResult = 0;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return parseResult;
    }

    /**
     * Reads the shortest reply form: a return code, then tokenB behind a two-byte length.
     */
    public static int parseShortResponse(byte[] packetData, PacketData packet) {
        int returnCode = 0;

        if (1 > packetData.length) {
            returnCode = -1009;
        } else if (3 > packetData.length) {
            returnCode = -1009;
        } else if (BigEndianCodec.getShort(packetData, 1) != packetData.length) {
            returnCode = -1009;
        } else if (7 > packetData.length) {
            returnCode = -1009;
        } else if (8 > packetData.length) {
            returnCode = -1009;
        } else {
            int offset = BigEndianCodec.getUnsignedByte(packetData, 7);
            if (offset + 8 > packetData.length) {
                returnCode = -1009;
            } else {
                offset += 8;
                if (offset + 1 > packetData.length) {
                    returnCode = -1009;
                } else {
                    packet.returnCode = BigEndianCodec.getUnsignedByte(packetData, offset);
                    offset++;
                    if (offset + 2 > packetData.length) {
                        returnCode = -1009;
                    } else {
                        int dataLength = BigEndianCodec.getShort(packetData, offset);
                        offset += 2;
                        if (offset + dataLength > packetData.length) {
                            returnCode = -1009;
                        } else {
                            // tokenA is left untouched here and keeps whatever an earlier parse
                            // stored in this PacketData.
                            packet.tokenB = new byte[dataLength];
                            System.arraycopy(packetData, offset, packet.tokenB, 0, dataLength);
                            offset += dataLength;
                            returnCode = 0;
                        }
                    }
                }
            }
        }
        return returnCode;
    }

    /**
     * Prefixes the payload with its own length in one byte, then encrypts that buffer with a key
     * derived from key through KeyUtil.deriveKey. ClientPacket and ServicePacket use the result as
     * their second field. For example, a 20-byte payload becomes a 21-byte buffer before
     * encryption.
     */
    public byte[] encryptPayload(byte[] payload, byte[] key) {
        byte[] lengthPrefixedData = new byte[1 + payload.length];
        BigEndianCodec.putByte(lengthPrefixedData, 0, payload.length);

        System.arraycopy(payload, 0, lengthPrefixedData, 1, payload.length);

        byte[] derivedKey = KeyUtil.deriveKey(key);
        return Encryptor.encrypt(lengthPrefixedData, 0, lengthPrefixedData.length, derivedKey);
    }
}
