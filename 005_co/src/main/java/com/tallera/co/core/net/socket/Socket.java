/*
 * Keeps one TCP connection to a service address and runs one request and reply at a time over it,
 * tracking its progress in nStat. setAddr connects through buildSocket and leaves the state free
 * on success. A caller must then win setSelected, which moves free to selected, before sendData
 * can run. sendData marks the connection in use, writes a 12-byte SocketHeader and the UTF-8
 * request, reads the reply into the SwapData and returns the state to free. Any failure in
 * sendData records an error state and message and closes the streams, after which setSelected
 * refuses the connection.
 */
package com.tallera.co.core.net.socket;

import com.tallera.co.core.intf.SwapData;
import com.tallera.co.core.net.addr.Addr;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class Socket {

    private java.net.Socket oSocket;
    private InputStream iStream;
    private OutputStream oStream;

    /**
     * 此连接目前状态：
     * 0：未连接
     * 1：空闲
     * 2：已选择
     * 	>2：错误
     */
    public enum SocketState {unconnected,free, selected, inuse,invalid,error_timeout,error_io,error_unknownHost,error}

    /**
     * Starts unconnected; buildSocket is the only place that sets free, and sendData is the only
     * place that moves selected to inuse and back.
     */
    private SocketState nStat=SocketState.unconnected;

    /**	此连接的最近是否被申请的时间	*/
    private long oDate=System.currentTimeMillis();

    /** 此连接的最近是否被调用的标识	 */
    public int nIdent=0;

    /**
     * Written only on failure by buildSocket and sendData, and never cleared, so it keeps the last
     * failure text even after later successes.
     */
    private String sLastMsg="";
    private Addr addr=null;
    /** 获得此连接的当前状态 */
    public SocketState getStat() {
        return nStat;
    }

    /** 招选此连接
     * @return 操作成功交则返回true，否则为false
     */
    public boolean setSelected() {
        // Only free can become selected; selected, inuse, unconnected and every error state return
        // false and leave nStat unchanged.
        if(nStat!=SocketState.free) return false;
        nStat=SocketState.selected;
        return true;
    }

    /** 获得选择时间 */
    public long getDate() {
        return oDate;
    }

    /** 设置服务地址
     * @param addr 地址信息
     * @param nTime 等待时间
     * @return 返回连接状态
     */
    public SocketState setAddr(Addr addr,int nTime) {
        // A null address sets invalid without trying to connect and keeps any earlier addr.
        if(addr==null){
            nStat=SocketState.invalid;
            return  nStat;
        }
        // A zero wait falls back to the address's own time, which is passed on as the connect
        // timeout in milliseconds.
        if(nTime==0) nTime=addr.getTime();
        this.addr=addr;
        buildSocket(addr.getAddr(),addr.getPort(),nTime);
        return nStat;
    }
    public Addr getAddr(){
        return addr;
    }

    /**
     * 关闭连接
     */
    public boolean close(){
        closeSocket();
        return true;
    }
    public SocketState sendData(SwapData svrResult){
        // A call in the wrong state reports error code 1 to svrResult but leaves nStat and the
        // connection untouched.
        if(nStat!=SocketState.selected) {
            String sMsg="get socket state is:"+nStat;
            svrResult.error(1,sMsg);
            System.out.println(sMsg);
            return  nStat;
        }
        try {
            //设置状态和时间
            nStat=SocketState.inuse;
            oDate=System.currentTimeMillis();
            //发送数据
            byte[] byteData=svrResult.request.getBytes("utf-8");
            // The header carries type 0 and the body length in bytes, not characters; for example,
            // one Chinese character counts as 3 UTF-8 bytes.
            SocketHeader sendHead=new SocketHeader(0,byteData.length,byteData.length);
            byte[] byteHead=sendHead.getBuf();
            oStream.write(byteHead,0,byteHead.length);
            oStream.write(byteData,0,byteData.length);
            oStream.flush();

            //接收数据
            readFully(byteHead,12);
            // The 12-byte reply header is read into the same array, and the reply length is taken
            // from offset 4.
            int nSize=NumberUtil.byte2Int4C(byteHead,4);

            // For a length of 20, 8 bytes of response-code text and one more byte are read,
            // leaving 11 bytes of body.
            if(nSize>=9){
                byte[] recv8=new byte[8];
                readFully(recv8,8);
                byte[] recv1=new byte[1];
                readFully(recv1,1);
                nSize=nSize-9;
                byteData=readData(nSize);

                // Code text that is not a number throws NumberFormatException, which lands in the
                // generic branch below and sets error.
                svrResult.setRespCode(Long.parseLong(new String(recv8,"utf-8")));
                svrResult.setRespByte(byteData);

            }else{
                // A reply shorter than 9 bytes has no response code, and its bytes are still read
                // off the stream.
                byteData=readData(nSize);
                if(byteData.length<nSize) byteData=null;
            }

            svrResult.socketId=addr.getId();
            //设置状态和时间
            oDate=System.currentTimeMillis();
            nStat=SocketState.free;
        } catch (SocketTimeoutException e) {
            nStat=SocketState.error_timeout;
            sLastMsg="连接服务失败，请检查网络和服务是否正常。\\n"+e.getMessage();
            svrResult.error(1,sLastMsg);
            System.out.println(svrResult.getRespCode());
            e.printStackTrace();
            // Closing leaves the fields set and nStat at the error value, so this object stays
            // unusable for sendData.
            closeSocket();
        } catch (IOException e) {
            nStat=SocketState.error_io;
            sLastMsg="连接服务失败，请检查网络和服务是否正常。\\n"+e.getMessage();
            svrResult.error(1,sLastMsg);
            System.out.println(svrResult.getRespCode());
            e.printStackTrace();
            closeSocket();
        }
        catch (Exception e) {
            nStat=SocketState.error;
            sLastMsg="连接服务失败，请检查网络和服务是否正常。\\n"+e.getMessage();
            svrResult.error(1,sLastMsg);
            System.out.println(svrResult.getRespCode());
            e.printStackTrace();
            closeSocket();
        }
        return nStat;
    }

    //读取指定长度的数据，按实际收到的数据分配内存
    private byte[] readData(int nSize) throws IOException {
        // A negative length becomes an IOException, which sendData turns into error_io.
        if(nSize<0) throw new IOException("invalid response size:"+nSize);
        // Initial capacity is capped at 8192, so a large announced length does not allocate its
        // full size before any bytes arrive.
        ByteArrayOutputStream out=new ByteArrayOutputStream(Math.min(nSize,8192));
        byte[] buf=new byte[8192];
        int nReadCount=0;
        // Reads in chunks of at most 8192 bytes; for example, a length of 20000 takes reads of
        // 8192, 8192 and 3616 bytes.
        while(nReadCount<nSize){
            int nOnce=iStream.read(buf,0,Math.min(buf.length,nSize-nReadCount));
            // At end of stream, reading stops and the array comes back shorter than nSize.
            if(nOnce==-1) break;
            out.write(buf,0,nOnce);
            nReadCount+=nOnce;
        }
        return out.toByteArray();
    }

    //读满指定长度的数据，流提前结束则抛出IOException
    private void readFully(byte[] buf,int nLen) throws IOException {
        int nReadCount=0;
        while(nReadCount<nLen){
            int nOnce=iStream.read(buf,nReadCount,nLen-nReadCount);
            // A truncated header or code therefore fails the whole exchange instead of leaving
            // half-filled bytes.
            if(nOnce==-1) throw new IOException("stream ended after "+nReadCount+" of "+nLen+" bytes");
            nReadCount+=nOnce;
        }
    }

    //联接远程机
    private void buildSocket(String sAddr,int nPort,int nTime){
        try {
            InetSocketAddress socketAddress = new InetSocketAddress(sAddr,nPort);
            oSocket = new java.net.Socket();
            // nTime is the connect timeout in milliseconds, and 0 means wait without limit.
            oSocket.connect(socketAddress,nTime);
            // A read timeout of 0 lets reads in sendData block until data or end of stream
            // arrives.
            oSocket.setSoTimeout(0);
            iStream =oSocket.getInputStream();
            oStream =oSocket.getOutputStream();

            nStat=SocketState.free;
        } catch (UnknownHostException e) {
            nStat=SocketState.error_unknownHost;

            sLastMsg="连接服务失败，请检查网络和服务是否正常。\\n"+e.getMessage()+",addr:"+sAddr+",port:"+nPort;
            System.out.println(sLastMsg);
            e.printStackTrace();
        }catch (IOException e) {
            nStat=SocketState.error_io;

            sLastMsg="连接服务失败，请检查网络和服务是否正常。\\n"+e.getMessage()+",addr:"+sAddr+",port:"+nPort;
            System.out.println(sLastMsg);
            e.printStackTrace();
        }
    }

    //关闭联接
    private void closeSocket(){
        // Each close sits in its own try, so a failure on one still lets the others close.
        if(iStream!=null) {
            try {
                iStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if(oStream!=null) {
            try {
                oStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if(oSocket!=null) {
            try {
                oSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 如果服务器没有关闭映象将回收Socket
     */
    @Override
    protected void finalize(){
        // Closes the connection when the object is collected, if nothing closed it before.
        closeSocket();
    }

    /** 返回服务器的最后错误内容
     * @return 错误内容
     */
    public  String getLastMsg(){
        return sLastMsg;
    }


}
