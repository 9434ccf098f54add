/*
 * Builds and parses the framed byte messages of a request/response exchange: a random-number
 * request, a version request and a control request, plus the matching replies. Every frame starts
 * with headMarker and ends with tailMarker, and carries an XOR checksum over the bytes between the
 * head and the checksum slot. The builders fill a fixed layout and then call buildCheckSum. The
 * parsers check a reply with the same helper before slicing out its payload. parseControlResponse
 * walks a reply byte by byte to fill a ControlResponseBean, and appendFailReasons turns status bit
 * flags into readable messages. All members are static and share the public marker and code
 * arrays.
 */
package cn.zaldarix.ble_control.cipher;

import cn.zaldarix.ble_control.util.ByteUtils;
import cn.zaldarix.ble_control.util.LogUtils;
import cn.zaldarix.ble_control.event.BLEEvent;
import cn.zaldarix.ble_control.state.ControlType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class TransportData {
    /**
     * Head marker is 0xFE and tail marker is 0xEF. Both are mutable statics, so changing either
     * alters every frame built and every reply parsed.
     */
    public static byte headMarker = (byte) (-2);
    public static byte tailMarker = (byte) (-17);
    /**
     * Indexed by bit position in appendFailReasons: bit 0 of the status maps to entry 0, bit 1 to
     * entry 1, and so on across the eleven entries.
     */
    public static final String[] failReasons = new String[]{"请确认车辆已熄火", "请关闭左前车门", "请关闭右前车门", "请关闭左后车门", "请关闭右后车门", "请关闭后备箱", "", "请插好车钥匙", "请插好加油卡", "请关闭所有车灯", ""};
    public static final String[] orderFailReasons = new String[]{"", "", "", "", "", "", "", "", "", "", ""};
    public static byte[] randRequestCode = new byte[]{(byte) 16, (byte) 1};
    public static byte[] altRandRequestCode = new byte[]{(byte) 16, (byte) 1};
    public static byte[] controlCodeA = new byte[]{(byte) 16, (byte) 3};
    public static byte[] controlCodeB = new byte[]{(byte) 16, (byte) 3};
    public static byte[] versionCodeA = new byte[]{(byte) 16, (byte) 2};
    public static byte[] versionCodeB = new byte[]{(byte) 16, (byte) 2};
    public static byte[] controlCodeC = new byte[]{(byte) 16, (byte) 4};
    public static byte[] specialCode = new byte[]{(byte) 0, (byte) 4};
    public static final String[] ctrlStatusMessages = {"", "", "", "", "", ""};
    public static final String[] carStatusMessages = {"", ""};

    // Frame layout: head, code (2 bytes), length (2 bytes), data, checksum, tail
    public static byte[] buildRandRequest(int random) {
        int i = 0;
        // Eleven bytes: head (1), code (2), length (2), four data bytes, checksum (1), tail (1).
        byte[] buffer = new byte[11];
        buffer[0] = headMarker;
        buffer[1] = randRequestCode[0];
        buffer[2] = randRequestCode[1];
        buffer[3] = (byte) 0;
        buffer[4] = (byte) 4;
        byte[] sourceBytes = ByteUtils.intToBytes(random);
        // Copies as many bytes as ByteUtils.intToBytes returns, starting at position 5; the frame
        // reserves positions 5 to 8 for them.
        while (i < sourceBytes.length) {
            buffer[i + 5] = sourceBytes[i];
            i++;
        }
        // XOR of bytes 1 to 8, so the head marker is left out and the checksum slot is not yet
        // filled.
        Byte checkSum = buildCheckSum(buffer, 9);
        if (checkSum == null) {
            return null;
        }
        buffer[9] = checkSum.byteValue();
        buffer[10] = tailMarker;
        return buffer;
    }

    public static byte[] buildVersionRequest(byte[] version) {
        // The payload length field is fixed at 4, so exactly four version bytes are accepted.
        if (version == null || version.length != 4) {
            LogUtils.error("TransportData", "getQuestVersionCode params is null or it's length is not 4");
            return null;
        }
        byte[] versionCode = new byte[11];
        versionCode[0] = headMarker;
        versionCode[1] = versionCodeA[0];
        versionCode[2] = versionCodeA[1];
        versionCode[3] = (byte) 0;
        versionCode[4] = (byte) 4;
        for (int i = 0; i < 4; i++) {
            versionCode[i + 5] = version[i];
        }
        Byte checkSum = buildCheckSum(versionCode, 9);
        if (checkSum == null) {
            LogUtils.error("TransportData", "getQuestVersionCode but buildCheckSum get null");
            return null;
        }
        versionCode[9] = checkSum.byteValue();
        versionCode[10] = tailMarker;
        return versionCode;
    }

    public static byte[] parseVersionResponse(byte[] response) {
        byte[] versionCode = null;
        // Only a minimum length is checked here. The head, code and tail bytes are not inspected,
        // and the checksum at position 9 is the only content check.
        if (response == null || response.length < 11) {
            LogUtils.error("TransportData", "parseResponseVersion params is null or it's length is not 4");
            return null;
        }
        byte currentCheckSum = response[9];
        Byte caculateCheckSum = buildCheckSum(response, 9);
        if (caculateCheckSum == null || currentCheckSum != caculateCheckSum.byteValue()) {
            LogUtils.error("TransportData", "buildCheckSum() is fail, or checkSum is not right.");
            LogUtils.info("TransportData", "currentCheckSum = " + currentCheckSum);
            LogUtils.info("TransportData", "caculateCheckSum = " + caculateCheckSum);
            return null;
        }
        // The version sits at positions 5 to 8, the same four-byte slot used by the request.
        versionCode = sliceBytes(response, 5, 4);
        return versionCode;
    }

    public static byte[] parseRandResponse(byte[] response) {
        if (response == null || response.length < 11) {
            LogUtils.info("TransportData", "parseRandCode() param response is null or response.length is not 11.");
            if (response != null) {
                LogUtils.info("TransportData", "response = " + ByteUtils.bytesToHexString(response));
            }
            return null;
        }
        int i = 0;
        byte currentCheckSum = response[9];
        Byte caculateCheckSum = buildCheckSum(response, 9);
        if (caculateCheckSum == null) {
            LogUtils.error("TransportData", "parseRandCode() checkSum is null.");
            return null;
        } else if (currentCheckSum != caculateCheckSum.byteValue()) {
            LogUtils.error("TransportData", "parseRandCode() checkSum is not right. checkSum = " + currentCheckSum + ", aByte = " + caculateCheckSum);
            return null;
        } else {
            // Copies reply bytes 5 to 8, the four-byte random value, which has the same size as
            // the rand argument of buildControlRequest.
            byte[] randData = new byte[4];
            while (true) {
                int i2 = i;
                if (i2 >= 4) {
                    LogUtils.info("TransportData", "parseRandCode() randomCode = [" + ByteUtils.bytesToHexString(randData) + "]");
                    return randData;
                }
                randData[i2] = response[i2 + 5];
                i = i2 + 1;
            }
        }
    }

    public static byte[] buildControlRequest(byte[] rand, int controll) {
        if (rand == null || rand.length != 4) {
            LogUtils.info("TransportData", "getQuestControllCode() fail, param random is null or its length is not 4");
            return null;
        } else if (controll == 0 && controll != 3 && controll != 15) {
            LogUtils.info("TransportData", "getQuestControllCode() fail, param controll is not right");
            LogUtils.info("TransportData", "controll = " + controll);
            return null;
        } else {
            // Twelve bytes, because the payload is five bytes: four random bytes plus one
            // control-type byte.
            byte[] controllCode = new byte[12];
            controllCode[0] = headMarker;
            // Controls 1, 2, 4, 5 and 6 use the controlCodeA command bytes, and controls 7 and 8
            // use controlCodeC.
            switch (controll) {
                case 1:
                case 2:
                case 4:
                case 5:
                case 6:
                    controllCode[1] = controlCodeA[0];
                    controllCode[2] = controlCodeA[1];
                    break;
                case 7:
                case 8:
                    controllCode[1] = controlCodeC[0];
                    controllCode[2] = controlCodeC[1];
                    break;
            }
            controllCode[3] = (byte) 0;
            controllCode[4] = (byte) 5;
            for (int i = 0; i < 4; i++) {
                controllCode[i + 5] = rand[i];
            }
            // The fifth payload byte comes from ControlType.getTypeByte. The checksum then covers
            // bytes 1 to 9 and is stored at 10, with the tail at 11.
            controllCode[9] = ControlType.getTypeByte(controll);
            Byte checkSum = buildCheckSum(controllCode, 10);
            if (checkSum == null) {
                LogUtils.info("TransportData", "getQuestControllCode(), checkSum build fail.");
                return null;
            }
            controllCode[10] = checkSum.byteValue();
            controllCode[11] = tailMarker;
            return controllCode;
        }
    }

    public static BLEEvent.ControlResponseBean parseControlResponse(byte[] response) {
        BLEEvent.CarStatusInfo carInfo;
        // Status false and code -15 are the defaults. Every early return hands these back, and
        // status turns true only after a success byte is read.
        BLEEvent.ControlResponseBean result = new BLEEvent.ControlResponseBean();
        result.setStatus(false);
        result.setCode(-15);
        StringBuilder messageBuilder = new StringBuilder("");
        int index = 0;
        // position relative to the last head marker; -1 until one is seen
        int headerIndex = -1;
        int controllType = -1;
        int dataLength = -1;
        int codeIndex = -1;
        // headerIndex counts bytes relative to the latest head marker. After the marker and the
        // end-of-loop increment it is 1, at the first code byte; for example, positions 1–2 are
        // the code, 3–4 the length and 5 onward the data.
        while (index < response.length) {
            if (headMarker == response[index]) {
                headerIndex++;
                codeIndex = index;
            }
            if (tailMarker == response[index]) {
                break;
            }
            // Expects the code bytes 0x00 followed by 0x03 (controllType 0) or 0x04 (controllType
            // 1). Both bytes are consumed here, and together with the end-of-loop increment
            // headerIndex reaches 3 at the length field.
            if (headerIndex == 1) {
                if (response[index] != (byte) 0) {
                    result.setMsg("");
                    return result;
                }
                index++;
                if (index >= response.length) {
                    result.setMsg("");
                    return result;
                }
                if (response[index] == (byte) 3) {
                    controllType = 0;
                } else if (response[index] == (byte) 4) {
                    controllType = 1;
                } else {
                    result.setMsg("");
                    return result;
                }
                headerIndex++;
            }
            // Reads the two length bytes. The bound keeps dataLength no larger than the bytes left
            // after the length field.
            if (headerIndex == 3) {
                if (index + 1 >= response.length) {
                    result.setMsg("");
                    return result;
                }
                byte[] lengthBytes = new byte[2];
                lengthBytes[0] = response[index];
                index++;
                lengthBytes[1] = response[index];
                dataLength = ByteUtils.bytesToInt(lengthBytes);
                if (dataLength <= 0 || dataLength > response.length - index - 1) {
                    result.setMsg("");
                    return result;
                }
                headerIndex++;
            } else if (headerIndex == 5) {
                int type = ControlType.getType(response[index], controllType);
                LogUtils.debug("TransportData", "controlType : " + type);
                if (type < 1 || type > 8) {
                    result.setMsg("");
                    return result;
                }
                if (dataLength <= 0 || dataLength > response.length - index) {
                    result.setMsg("");
                    return result;
                }
                byte[] data = sliceBytes(response, index, dataLength);
                if (controllType == 0) {
                    // A controllType 0 reply must carry exactly four data bytes. data[1] of zero
                    // means success; otherwise data[2..3] hold the failure bit flags.
                    if (dataLength != 4) {
                        result.setMsg("");
                        return result;
                    } else if (data[1] == (byte) 0) {
                        result.setStatus(true);
                        messageBuilder.append(ctrlStatusMessages[type - 1]);
                    } else {
                        messageBuilder = appendFailReasons(messageBuilder, sliceBytes(data, 2, 2), false);
                    }
                    result.setMsg(messageBuilder.toString());
                } else if (controllType == 1) {
                    // These minimums match what parseMileage reads: six bytes cover data[2..5] for
                    // type 7, and ten cover data[6..9] as well for type 8.
                    int requiredLength = type == 8 ? 10 : (type == 7 ? 6 : 2);
                    if (dataLength < requiredLength) {
                        result.setMsg("");
                        return result;
                    }
                    int totalMileage = -1;
                    int gpsMileage = -1;
                    if (type == 7) {
                        totalMileage = parseMileage(data, true);
                    } else if (type == 8) {
                        totalMileage = parseMileage(data, true);
                        gpsMileage = parseMileage(data, false);
                    }
                    carInfo = new BLEEvent.CarStatusInfo();
                    carInfo.setTotalMileage(totalMileage);
                    carInfo.setGpsMileage(gpsMileage);
                    result.setCarInfo(carInfo);
                    // On success, data[0] selects a carStatusMessages entry from 1 upward and must
                    // not exceed the array size.
                    if (data[1] == (byte) 0) {
                        if (data[0] < 1 || data[0] > carStatusMessages.length) {
                            result.setMsg("");
                            return result;
                        }
                        result.setStatus(true);
                        result.setMsg(carStatusMessages[data[0] - 1]);
                    } else {
                        result.setStatus(false);
                        if (type == 7) {
                            switch (data[1]) {
                                case (byte) 1:
                                    messageBuilder.append("");
                                    break;
                                case (byte) 2:
                                    break;
                                case (byte) 3:
                                    messageBuilder.append("");
                                    break;
                                case (byte) 4:
                                    messageBuilder.append("订单状态不正确");
                                    break;
                            }
                        } else if (type == 8) {
                            switch (data[1]) {
                                case (byte) 1:
                                    messageBuilder.append("");
                                    break;
                                case (byte) 2:
                                    messageBuilder.append("");
                                    break;
                                case (byte) 3:
                                    messageBuilder.append("");
                                    break;
                                case (byte) 4:
                                    messageBuilder.append("");
                                    break;
                            }
                            // Type 8 failures also pass through appendFailReasons, using
                            // orderFailReasons with an empty status array.
                            messageBuilder = appendFailReasons(messageBuilder, new byte[0], true);
                        }
                        result.setMsg(messageBuilder.toString());
                    }
                }
                // Skips the rest of the data so that, after the end-of-loop increments, both index
                // and headerIndex sit at 5 + dataLength. For example, a dataLength of 4 gives 9.
                index += dataLength - 1;
                headerIndex += dataLength - 1;
            } else if (dataLength > 0 && headerIndex == dataLength + 5) {
                if (headerIndex >= response.length) {
                    result.setStatus(false);
                    result.setMsg("");
                    return result;
                }
                byte currentCheckSum = response[headerIndex];
                Byte caculateCheckSum = buildCheckSum(Arrays.copyOfRange(response, codeIndex, headerIndex + 2), headerIndex);
                if (caculateCheckSum == null || currentCheckSum != caculateCheckSum.byteValue()) {
                    LogUtils.error("TransportData", "buildCheckSum() is fail, or checkSum is not right.");
                    LogUtils.info("TransportData", "currentCheckSum = " + currentCheckSum + "caculateCheckSum = " + caculateCheckSum);
                    result.setStatus(false);
                    result.setMsg("");
                    return result;
                }
            }
            index++;
            // headerIndex advances only once a head marker has set codeIndex, so bytes before the
            // frame are ignored.
            if (codeIndex >= 0) {
                headerIndex++;
            }
        }
        // Reaching the tail marker or the end of the array returns whatever the data branch
        // stored.
        LogUtils.info("TransportData", "parseControllCode() result : " + result.toString());
        return result;
    }

    private static int parseMileage(byte[] data, boolean totalOrGPS) {
        byte[] mile = new byte[4];
        for (int i = 0; i < 4; i++) {
            // Total mileage is data[2..5] and GPS mileage is data[6..9]. Callers guarantee the
            // length through requiredLength.
            mile[i] = data[i + (totalOrGPS ? 2 : 6)];
        }
        return ByteUtils.bytesToInt(mile);
    }

    private static byte[] sliceBytes(byte[] bytes, int startIndex, int length) {
        // No bounds checks are done here; every caller validates the lengths first.
        byte[] b = new byte[length];
        for (int i = 0; i < length; i++) {
            b[i] = bytes[i + startIndex];
        }
        return b;
    }

    /**
     * Returns null when there is nothing to XOR or when the buffer lacks a slot at index length,
     * so callers treat null as failure.
     */
    private static Byte buildCheckSum(byte[] buffer, int length) {
        if (buffer == null || buffer.length < 3) {
            LogUtils.info("TransportData", "buildCheckSum() buffer is null or it's length small than 3");
            return null;
        } else if (buffer.length <= length) {
            LogUtils.info("TransportData", "buildCheckSum() buffer.length small than param length");
            return null;
        } else {
            // Starts at index 1 and XORs up to length - 1, skipping the head marker. For example,
            // a length of 9 covers bytes 1 to 8.
            byte checkSum = buffer[1];
            for (int i = 2; i < length; i++) {
                checkSum = (byte) (checkSum ^ buffer[i]);
            }
            return Byte.valueOf(checkSum);
        }
    }

    private static StringBuilder appendFailReasons(StringBuilder builder, byte[] status, boolean orderOrCar) {
        int flagInt = ByteUtils.bytesToInt(status);
        String[] reasons = orderOrCar ? orderFailReasons : failReasons;
        int i = 1;
        int j = 0;
        // A set drops duplicate messages, but its iteration order is not defined, so the order of
        // the reasons can vary.
        Set<String> messageSet = new HashSet<>();
        // Tests the bits 1, 2, 4 … 2048, that is the low twelve bits, while j tracks the matching
        // reasons index. A set bit beyond the array stops the scan.
        while (i < 4096) {
            // For example, a flagInt of 6 sets bits 1 and 2, which picks failReasons[1] and
            // failReasons[2].
            int result = i & flagInt;
            if (result != 0) {
                if (j >= reasons.length) {
                    break;
                }
                messageSet.add(reasons[j]);
            }
            i <<= 1;
            j++;
        }
        if (messageSet.size() == 0) {
            // No bit matched. An error is logged only when the builder holds no text yet;
            // otherwise it is returned unchanged.
            if (builder.length() == 0) {
                LogUtils.error("TransportData", "操作失败,但是没有失败原因 : status:" + ByteUtils.bytesToHexString(status));
                builder.append("");
                return builder;
            }
            return builder;
        }
        for (String message : messageSet) {
            // Each message is prefixed by a comma, so a builder that started empty yields text
            // beginning with a comma.
            builder.append(",");
            builder.append(message);
        }
        return builder;
    }
}
