/*
 * Builds the 12-byte header that Socket.sendData writes before each request body: the constructor
 * packs ints low byte first into offsets 0, 4 and 8 of one array, and getBuf returns that array.
 */
package com.tallera.co.core.net.socket;

public class SocketHeader {
    private byte[] buf = new byte[12];
    int nType=0;
    int nSize=0;
    int nEach=0;

    /**
     * Little-endian order: 300 (0x12C) becomes 0x2C, 0x01, 0x00, 0x00.
     */
    private static byte[] toLH( int n) {
        byte[] b = new byte[4];
        b[0] = (byte) (n & 0xff);
        b[1] = (byte) (n >> 8 & 0xff);
        b[2] = (byte) (n >> 16 & 0xff);
        b[3] = (byte) (n >> 24 & 0xff);
        return b;
    }

    public SocketHeader(int nType,int nSize,int nEach){
        this.nType=nType;
        this.nSize=nSize;
        this.nEach=nEach;

        byte[] temp=toLH(nType);
        System.arraycopy(temp, 0, buf, 0, temp.length);

        temp=toLH(nSize);
        System.arraycopy(temp, 0, buf, 4, temp.length);

        temp=toLH(nType);
        System.arraycopy(temp, 0, buf, 8, temp.length);
    }

    /**
     * Returns the internal array itself, so writes by the caller change this header.
     */
    public byte[] getBuf(){
        return buf;
    }

    @Override
    public String toString() {
        return "SocketHeader{" +
                "nType=" + nType +
                ", nSize=" + nSize +
                ", nEach=" + nEach +
                '}';
    }

    /**
     * 测试
     * @param arg []
     */
    public static void main(String[] arg){
        // Prints 12, the fixed header size.
        SocketHeader header=new SocketHeader(0,1,1);
        byte[] b=header.getBuf();
        System.out.println(b.length);
    }
}
