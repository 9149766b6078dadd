/*
 * Gathers hardware and build identifiers and joins them into one fixed-width fingerprint string.
 * The constructor calls each getter in a set order. Each getter reads its source afresh, replaces
 * null with an empty string, left-pads with '0' or truncates to its own width through
 * getParamsByLength, and caches the value in its field. The widths are 17, 17, 17, 30, 15, 11, 20,
 * 20, 20, 20, 20, 20 and 29, so the joined result is 256 characters when a TelephonyManager is
 * available. Without one, the imei slot is empty and the total drops to 241. getDeviceid is
 * separate: it reads an id stored in TeaSDK.localDB and is not part of that result.
 */
package com.norveren.sdk.model;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.norveren.sdk.TeaSDK;

import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * @ClassName: Device
 * @Description: 设备的基本信息
 */

public class Device {
    /**
     * Passed to the MAC lookup helpers each time a MAC getter runs.
     */
    private Context mContext;
    //唯一识别的字段
    private String deviceid;
    // 以太网
    private String ethernetMAC;
// Wifi MAC
    private String wlanMAC;
// 蓝牙
    private String bluetoothMAC;
// 串口序列号
    private String serial;
// IMEI
    private String imei;
// 电话号码
    private String phone;
    // 制造商
    private String manufacturer;
    // 主板
    private String board;
    // 系统指令
    private String cpu_abi;
    private String product;
    // 品牌
    private String brand;

    private String device;

    private String model;


    /**
     * desc:分配数据库存储的Device
     */
    public  String getDeviceid() {
        // Requires TeaSDK.localDB to be set. A null stored id is treated as empty before it is
        // padded or cut to 16 characters.
        deviceid=TeaSDK.localDB.queryTeaDevice();
        if(deviceid==null) deviceid="";
        deviceid=getParamsByLength(deviceid,16).toString();
        return deviceid;
    }




    /**
     * Fingerprint buffer built once by the constructor. Later getter calls refresh the individual
     * fields but do not rebuild it.
     */
    private StringBuffer result;

    public Device(Context context) {
        mContext = context;
        result=new StringBuffer();

        // Fetched once and passed to getImei, which maps a null manager to an empty imei slot.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The append order fixes each part's offset in result, so reordering the calls or changing
        // a width changes every fingerprint produced.
        result.append(getEthernetMAC())
                .append(getWlanMAC())
                .append(getBluetoothMAC())
                .append(getSerial())
                .append(getImei(tm))
                .append(getPhone())
                .append(getManufacturer())
                .append(getBoard())
                .append(getCpu_abi())
                .append(getProduct())
                .append(getBrand())
                .append(getDevice())
                .append(getModel())

        ;
    }

    /**
     * desc:拼接赋值
     */
    public StringBuffer getResult() {
        // Returns the live buffer, not a copy, so appending to it alters what later callers see.
        return result;
    }

    public void setResult(StringBuffer result) {
        this.result = result;
    }


    public  String getEthernetMAC() {
         ethernetMAC = getEtherNetMacAddress(mContext);
        if(ethernetMAC==null) ethernetMAC="";
         // A width of 17 fits six bytes as two hex digits each plus five colons, which is the
         // format convertToMac produces.
         ethernetMAC = getParamsByLength(ethernetMAC,17).toString();

        return ethernetMAC;
    }



    public  String getWlanMAC() {
        wlanMAC = getWiFiMacAddress(mContext);
        if(wlanMAC==null) wlanMAC="";
        wlanMAC =getParamsByLength(wlanMAC,17).toString();

        return wlanMAC;
    }

    public void setWlanMAC(String wlanMAC) {
        this.wlanMAC = wlanMAC;
    }

    public  String getBluetoothMAC() {
         bluetoothMAC = getBluetoothAddress(mContext);
        if(bluetoothMAC==null) bluetoothMAC="";
         bluetoothMAC = getParamsByLength(bluetoothMAC,17).toString();

        return bluetoothMAC;
    }

    public  String getSerial() {
         serial = Build.SERIAL;
        if(serial==null) serial="";
         // The serial gets 30 characters and longer values are cut; for example, a 32-character
         // serial loses its last two characters.
         serial = getParamsByLength(serial,30).toString();

        return serial;
    }

    public String  getImei(TelephonyManager telephonyManager) {

        // Unlike the other getters, a null manager skips padding, so this slot contributes zero
        // characters instead of 15.
        if(telephonyManager == null)
            imei="";
        else{
            imei = telephonyManager.getDeviceId();
            if(imei==null) imei="";
            imei = getParamsByLength(imei,15).toString();
        }
        return imei;
    }

    public  String getPhone() {
         phone = "";
        phone = getParamsByLength(phone,11).toString();

        return phone;
    }

    public  String getManufacturer() {
         manufacturer = Build.MANUFACTURER;
        if(manufacturer==null) manufacturer="";
         manufacturer = getParamsByLength(manufacturer,20).toString();

        return manufacturer;
    }

    public  String getBoard() {
         board = Build.BOARD;
        if(board==null) board="";
         board = getParamsByLength(board,20).toString();

        return board;
    }

    public  String getCpu_abi() {
         cpu_abi = Build.CPU_ABI;
        if(cpu_abi==null) cpu_abi="";
         cpu_abi = getParamsByLength(cpu_abi,20).toString();

        return cpu_abi;
    }

    public  String getProduct() {
         product = Build.PRODUCT;
        if(product==null) product="";
         product = getParamsByLength(product,20).toString();

        return product;
    }

    public  String getBrand() {
         brand = Build.BRAND;
        if(brand==null) brand="";
         brand = getParamsByLength(brand,20).toString();

        return brand;
    }

    public  String getDevice() {
         device = Build.DEVICE;
        if(device==null) device="";
         device = getParamsByLength(device,20).toString();

        return device;
    }

    public  String getModel() {
         model = Build.MODEL;
        if(model==null) model="";
         model = getParamsByLength(model,29).toString();

        return model;
    }

    /**
     * desc: 获得wifi Mac Adress
     * @param context
     * @return
     */
    private String getWiFiMacAddress(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wm.getConnectionInfo();
        return wifiInfo.getMacAddress();
    }

    /**
     * desc:获得以太网的Mac Adress
     * @param context
     * @return
     */
    public String getEtherNetMacAddress(Context context) {
        // Stays null when no interface is named eth0 or when an exception is thrown;
        // getEthernetMAC then pads it like an empty value.
        String result=null;
        try {
            Enumeration<NetworkInterface> localEnumeration = NetworkInterface.getNetworkInterfaces();
            while (localEnumeration.hasMoreElements()) {
                NetworkInterface local = localEnumeration.nextElement();
                String interfaceName = local.getDisplayName();
                if(interfaceName != null){
                    // Matches the display name exactly and stops at the first match, so no later
                    // interface is read.
                    if(interfaceName.equals("eth0") ){
                         result = convertToMac(local.getHardwareAddress());
                        if( result!= null && result.startsWith("0:")){
                            result ="0" + result;
                        }
                        break;
                    }
                }

            }

        } catch (Exception e) {
            // Any failure, such as a null hardware address reaching convertToMac, is logged and
            // swallowed, which leaves result null.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * desc: 获得蓝牙的Mac Address
     * @param context
     * @return
     */

    private String getBluetoothAddress(Context context) {
        String result=null;
        // getDefaultAdapter returns null on devices without Bluetooth, and getBluetoothMAC then
        // pads the null result as empty.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if(bluetoothAdapter != null)  result=bluetoothAdapter.getAddress();
        return result;
    }


    /**
     * Formats the bytes as lowercase two-digit hex pairs joined by colons. Java bytes are signed,
     * so negative bytes get 256 added: -1 becomes 255 and prints ff. A byte of 10 takes the
     * leading-zero branch and prints 0a, while 16 prints 10.
     */
    private String convertToMac(byte[] mac) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mac.length; i++) {
            if (mac[i] >= 0 && mac[i] < 16) {
                sb.append("0" + Integer.toHexString(mac[i]));
            } else if(mac[i] >= 16){
                sb.append(Integer.toHexString(mac[i]));
            } else {
                sb.append(Integer.toHexString(mac[i] + 256));
            }

            if (i != mac.length - 1) {
                sb.append(":");
            }
        }
        return sb.toString();
    }

    /**
     *desc: 按照位数截取或者补全。压缩摘要值的各个参数使用
     * @param param
     * @param requireLength
     * @return
     */
    private StringBuffer getParamsByLength(String param,int requireLength){
        // A null param yields an empty buffer rather than padding, though every caller here
        // replaces null first.
        StringBuffer result=new StringBuffer();
        if(param==null) return result;

        // Worked example with requireLength 5: "abc" becomes "00abc", "abcde" is kept as is, and
        // "abcdefg" is cut to "abcde".
        if(param.length()<requireLength ){
            // 输入不足requireLength 则补全
            int compensate=requireLength-param.length();
            for (int i = 0; i <compensate ; i++) {
                result.append("0");
            }
            result.append(param);

        }else if(param.length()==requireLength ){
            // 如果正好相等的话
            result.append(param);
        }else if(param.length()>requireLength ){
            //如果输入超出长度则截断
            result.append(param.substring(0,requireLength));
        }

        return result;

    }

}
