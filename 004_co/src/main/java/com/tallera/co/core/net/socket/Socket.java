/*
 * Wraps one TCP connection to a backend Addr and runs request/response exchanges over it, guarded
 * by a state the caller must follow. setAddr connects and leaves the socket free or in an error
 * state, setSelected claims a free socket, and sendData only runs on a selected one. sendData
 * marks the socket inuse and returns it to free on success. Each request is a SocketHeader
 * followed by the UTF-8 request text, and the reply is a 12-byte header whose length field decides
 * how many bytes follow.
 */
package com.tallera.co.core.net.socket;

import com.tallera.co.core.intf.SwapData;
import com.tallera.co.core.log.LogsOut;
import com.tallera.co.core.net.addr.Addr;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Socket {

    private static final Logger log = LoggerFactory.getLogger(Socket.class);

    private Logger logger=LoggerFactory.getLogger(Socket.class);

    private java.net.Socket oSocket;
    private InputStream iStream;
    private OutputStream oStream;

    public enum SocketState{
        unconnected,free,selected,inuse,invalid,error_timeout,error_io,error_unknownHost,error
    }
    private SocketState nStat = SocketState.unconnected;

    /** 切换状态的时间 */
    private long oDate = System.currentTimeMillis();

    public int nIdent = 0;
    private String sLastMsg = "";
    private Addr addr = null;

    public Socket()
    {

    }

    public SocketState getStat()
    {
        return nStat;
    }

    /**
     * 连接选中
     */
    public boolean setSelected(){
        // Returns false for every state other than free, including selected, inuse and all error
        // states.
        if (nStat == SocketState.free) {
            nStat = SocketState.selected;
            return true;
        }
        return false;
    }

    public long getDate()
    {
        return oDate;
    }

    /**
     * 建立连接
     */
    public SocketState setAddr(Addr addr, int nTime){
        if (addr == null) {
            nStat = SocketState.invalid;
            return nStat;
        }
        // A timeout of 0 means the address's own time is used instead. buildSocket applies it as
        // the read timeout in milliseconds.
        if (nTime == 0) {
            nTime = addr.getTime();
        }
        this.addr=addr;
        buildSocket(addr.getAddr(), addr.getPort(), nTime);
        return  nStat;
    }

    public Addr getAddr()
    {
        return addr;
    }

    /**
     * Always returns true and leaves nStat unchanged, so getStat still reports the last state
     * after closing.
     */
    public  boolean close(){
        closeSocket();
        return true;
    }

    /**
     * 发送数据
     */
    public SocketState sendData(SwapData svrResult){
        // Any state other than selected is reported to svrResult with code 1 and returned
        // unchanged, so callers must call setSelected first.
        if (nStat != SocketState.selected) {
            String sMsg = "get socket state is:"+nStat;
            svrResult.error(1,sMsg);
            logger.error(sMsg);
            return  nStat;
        }
        try {
            // oDate is stamped before writing so that the io-error branch can log how long the
            // exchange ran.
            nStat = SocketState.inuse;
            oDate = System.currentTimeMillis();
            byte[] byteData = svrResult.request.getBytes("utf-8");
            SocketHeader sendHead = new SocketHeader(0x00, byteData.length, byteData.length);
            byte[] byteHead = sendHead.getBuf();

            oStream.write(byteHead, 0, byteHead.length);
            oStream.write(byteData, 0, byteData.length);
            oStream.flush();

            //读取响应头
            readFull(byteHead, 12);
            int nSize = NumberUtil.byte2Int4C(byteHead, 4);

            // 前8字节为响应码，其后1字节跳过，余下为响应数据
            if(nSize>=9) {
                byte[] recv8=new byte[8];
                readFull(recv8, 8);
                byte[] recv1=new byte[1];
                iStream.read(recv1, 0, 1);

                // For a length of 20, the 8 code bytes and 1 skipped byte leave 11 body bytes.
                nSize -= 9;  // 剩余的数据长度
                // If the stream ends early, fewer bytes come back and no error is raised.
                byte[] recvBuff=readBody(nSize);
                logger.info("连接服务：addr:"+addr.getAddr()+",port:"+addr.getPort()+"\tstate："+addr.getStat());
                // The 8 code bytes must be decimal text. Anything else throws
                // NumberFormatException, which the generic branch turns into state error.
                svrResult.setRespCode(Long.parseLong(new String(recv8, "utf-8")));
                svrResult.setRespByte(recvBuff);
            }
            else {
                // 读取并丢弃响应数据
                byte[] recvBuff=new byte[nSize];
                int nReadCount = 0;
                int nOnce = 0;
                do {
                    nOnce = iStream.read(recvBuff, nReadCount, nSize - nReadCount);
                    if (nOnce == -1)
                        break;
                    nReadCount += nOnce;
                } while (nReadCount < nSize);
                recvBuff=null;
            }
            oDate = System.currentTimeMillis();
            nStat = SocketState.free;
        } catch (SocketTimeoutException e) {
            nStat = SocketState.error_timeout;
            // The leading digit of each tip identifies the path: 1 to 3 here for timeout, io and
            // other errors, and 4 and 5 in buildSocket for unknown host and io.
            sLastMsg="1服务繁忙，请稍等重试.";
            svrResult.error(1,sLastMsg);
            String sMsg="连接服务失败，请检查网络和服务是否正常。"+e.getMessage()+",addr:"+addr.getAddr()+",port:"+addr.getPort();
            logger.error("sendData:error_timeout: state:" + nStat +",tip:"+sLastMsg+",msg:"+sMsg+",exceptionMessage:"+e.getMessage()+",exceptionStackTrace:"+getStackTraceInfo(e));
            // The streams are closed but the state stays an error value. Only a new setAddr can
            // bring the socket back to free.
            closeSocket();
        } catch (IOException e) {
            nStat = SocketState.error_io;
            sLastMsg="2服务繁忙，请稍等重试.";
            svrResult.error(1,sLastMsg);
            String sMsg="连接服务失败，请检查网络和服务是否正常。"+e.getMessage()+",addr:"+addr.getAddr()+",port:"+addr.getPort();
            long now=System.currentTimeMillis();
            long result=now-oDate;
            logger.error("sendData:error_io: state:" + nStat +",tip:"+sLastMsg+",msg:"+sMsg+",exceptionMessage:"+e.getMessage()+",exceptionStackTrace:"+getStackTraceInfo(e)+",发送请求至异常时间差："+result);
            closeSocket();
        } catch (Exception e) {
            nStat = SocketState.error;
            sLastMsg="3服务繁忙，请稍等重试.";
            svrResult.error(1,sLastMsg);
            String sMsg="连接服务失败，请检查网络和服务是否正常。"+e.getMessage()+",addr:"+addr.getAddr()+",port:"+addr.getPort();
            logger.error("sendData:error: state:" + nStat +",tip:"+sLastMsg+",msg:"+sMsg+",exceptionMessage:"+e.getMessage()+",exceptionStackTrace:"+getStackTraceInfo(e));
            closeSocket();
        }
        return  nStat;
    }

    /**
     * One read may return fewer bytes than asked, so this loops until exactly nLen bytes are in
     * buf. If the stream ends first, it throws EOFException.
     */
    private void readFull(byte[] buf, int nLen) throws IOException {
        int nReadCount = 0;
        while (nReadCount < nLen) {
            int nOnce = iStream.read(buf, nReadCount, nLen - nReadCount);
            if (nOnce == -1)
                throw new EOFException("stream ended after " + nReadCount + " of " + nLen + " bytes");
            nReadCount += nOnce;
        }
    }

    /**
     * Reads up to nSize bytes through an 8 KB chunk, so memory grows with the data actually
     * received rather than with the length the peer claimed. End of stream stops the loop early.
     */
    private byte[] readBody(int nSize) throws IOException {
        byte[] chunk = new byte[8192];
        ByteArrayOutputStream bos = new ByteArrayOutputStream(Math.min(nSize, chunk.length));
        int nReadCount = 0;
        while (nReadCount < nSize) {
            int nOnce = iStream.read(chunk, 0, Math.min(chunk.length, nSize - nReadCount));
            if (nOnce == -1)
                break;
            bos.write(chunk, 0, nOnce);
            nReadCount += nOnce;
        }
        return bos.toByteArray();
    }

    /**
     * Uses a fixed 5000 ms connect timeout, then sets nTime as the read timeout, where 0 means
     * reads wait indefinitely. Failures set error_unknownHost or error_io, and no exception
     * escapes the method.
     */
    private void buildSocket(String sAddr, int nPort, int nTime){
        try {
            // 每次的连接网络/连接状态输出
            LogsOut.debug("connect socket, addr:"+sAddr+",port:"+nPort);
            InetSocketAddress socketAddress = new InetSocketAddress(sAddr, nPort);
            oSocket=new java.net.Socket();
            oSocket.connect(socketAddress, 5000);
            oSocket.setSoTimeout(nTime);
            iStream = oSocket.getInputStream();
            oStream = oSocket.getOutputStream();
            nStat = SocketState.free;
        } catch (UnknownHostException e) {
            nStat = SocketState.error_unknownHost;
            sLastMsg="4服务繁忙，请稍等重试.";
            String sMsg="连接服务失败，请检查网络和服务是否正常。msg:"+e.getMessage()+",addr:"+sAddr+",port:"+nPort;
            logger.error("buildSocket: state:" + nStat+",tip:"+sLastMsg+",msg:"+sMsg+",exceptionMessage:"+e.getMessage()+",exceptionStackTrace:"+getStackTraceInfo(e));
        } catch (IOException e) {
            nStat = SocketState.error_io;
            sLastMsg="5服务繁忙，请稍等重试.";
            String sMsg="连接服务失败，请检查网络和服务是否正常。msg:"+e.getMessage()+",addr:"+sAddr+",port:"+nPort;
            logger.error("buildSocket: state:" + nStat+",tip:"+sLastMsg+",msg:"+sMsg+",exceptionMessage:"+e.getMessage()+",exceptionStackTrace:"+getStackTraceInfo(e));
        }
    }

    /**
     * Each close sits in its own try, so a failure closing one stream is printed and the others
     * are still closed.
     */
    private void closeSocket(){
        LogsOut.debug("connect socket, addr:"+addr.getAddr()+",port:"+addr.getPort());
        if (iStream != null) {
            try {
                iStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (oStream != null) {
            try {
                oStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (oSocket != null) {
            try {
                oSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void finalize() {
        closeSocket();
    }


    public String getLastMsg()
    {
        return sLastMsg;
    }


    /**
     * Renders the full stack trace into a string for the log line, or returns fixed fallback text
     * if that fails.
     */
    public  static  String getStackTraceInfo(Exception e){
        StringWriter sw=null;
        PrintWriter pw=null;
        try {
            sw=new StringWriter();
            pw=new PrintWriter(sw);
            e.printStackTrace(pw);
            pw.flush();
            sw.flush();
            return sw.toString();
        }catch (Exception ex){
            return "发生错误";
        }finally {
            if(sw!=null){
                try {
                    sw.close();
                }catch (IOException e1){
                    e1.printStackTrace();
                }
            }
            if(pw!=null){
                pw.close();
            }
        }

    }
}
