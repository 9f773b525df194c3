/*
 * Holds the fields of a heartbeat packet and serializes them, after a header, into one byte array.
 * Int and short fields go through ByteUtil, and the four text fields are fixed-size byte arrays
 * whose setters copy into the existing buffer, so their widths never change. toBytes writes the
 * header, then mid, uid, four shorts, last message, version, source, platform, machine, login uid
 * and ad code in that order, then the optional body. A header must be set before toBytes, which
 * reads it without a null check.
 */
package cn.zenrevik.mod.push;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PushHeartData {
	//心跳包头部之后共116个字节
	private static final Short HEART_DATA_TOTAL_LENTH = 116;
	private PushHeaderData mHeader;
	private int mMid;
	private int mUid;
	private short mReply;
	private short mCtype;
	private short mCstat;
	private short mSofts;
	private int mLastMsg;
	/**
	 * The buffers have fixed widths of 24, 32, 16 and 16 bytes and start as all zero.
	 */
	private byte[] mVersion = new byte[24];
	private byte[] mSource = new byte[32];
	private byte[] mPlatform = new byte[16];
	private byte[] mMachine = new byte[16];
	private int mLoginUid;
	private int adCode;
	public int getAdCode() {
		return adCode;
	}
	public void setAdCode(int adCode) {
		this.adCode = adCode;
	}
	/**
	 * Optional trailing payload; with null, the packet ends after the ad code.
	 */
	private byte[] mMsgbody = null;
	
	/**
	 * Counts only the fixed part, not the header or the msg body.
	 */
	public static short getLength(){
		return HEART_DATA_TOTAL_LENTH;
	}
	public byte[] getMsgbody() {
		return mMsgbody;
	}
	public short getmCstat() {
		return mCstat;
	}
	public short getmCtype() {
		return mCtype;
	}
	public PushHeaderData getmHeader() {
		return mHeader;
	}
	public int getmLastMsg() {
		return mLastMsg;
	}
	public int getmLoginUid() {
		return mLoginUid;
	}
	public byte[] getmMachine() {
		return mMachine;
	}
	public int getmMid() {
		return mMid;
	}
	public byte[] getmPlatform() {
		return mPlatform;
	}
	public short getmReply() {
		return mReply;
	}
	public short getmSofts() {
		return mSofts;
	}
	public byte[] getmSource() {
		return mSource;
	}
	public int getmUid() {
		return mUid;
	}
	public byte[] getmVersion() {
		return mVersion;
	}
	public void setMsgbody(byte[] mMsgbody) {
		this.mMsgbody = mMsgbody;
	}
	public void setmCstat(short mCstat) {
		this.mCstat = mCstat;
	}
	public void setmCtype(short mCtype) {
		this.mCtype = mCtype;
	}
	public void setmHeader(PushHeaderData mHeader) {
		this.mHeader = mHeader;
	}
	public void setmLastMsg(int mLastMsg) {
		this.mLastMsg = mLastMsg;
	}
	public void setmLoginUid(int mLoginUid) {
		this.mLoginUid = mLoginUid;
	}
	public void setmMachine(byte[] mMachine) {
		// Copies at most 16 bytes, so longer input is cut; shorter input overwrites only its own
		// length and leaves the tail as it was, zero or from an earlier call. A null argument
		// throws NullPointerException.
		for(int i = 0;i<mMachine.length;i++){
			if(i==this.mMachine.length){
				break;
			}
			this.mMachine[i] = mMachine[i];
		}
	}
	public void setmMid(int mMid) {
		this.mMid = mMid;
	}
	public void setmPlatform(byte[] mPlatform) {
		for(int i = 0;i<mPlatform.length;i++){
			if(i==this.mPlatform.length){
				break;
			}
			this.mPlatform[i] = mPlatform[i];
		}
	}
	public void setmReply(short mReply) {
		this.mReply = mReply;
	}
	public void setmSofts(short mSofts) {
		this.mSofts = mSofts;
	}
	/**
	 * The same truncating copy into the 32-byte buffer; nothing in the loop actually throws
	 * IOException.
	 */
	public void setmSource(byte[] mSource) throws IOException {
		for(int i = 0;i<mSource.length;i++){
			if(i==this.mSource.length){
				break;
			}
			this.mSource[i] = mSource[i];
		}
	}
	public void setmUid(int mUid) {
		this.mUid = mUid;
	}
	public void setmVersion(byte[] mVersion) {
		for(int i = 0;i<mVersion.length;i++){
			if(i==this.mVersion.length){
				break;
			}
			this.mVersion[i] = mVersion[i];
		}
	}
	
	/**
	 * The order of the writes is the wire layout, so reordering them changes every offset a reader
	 * expects.
	 */
	public byte[] toBytes() throws IOException{
		//创建每一个变量的字节数组
		byte[] headBytes = mHeader.toBytes();
		byte[] midBytes = ByteUtil.intToByteArray(mMid);
		byte[] uidBytes = ByteUtil.intToByteArray(mUid);
		byte[] replyBytes = ByteUtil.shortToByteArray(mReply);
		byte[] ctypeBytes = ByteUtil.shortToByteArray(mCtype);
		byte[] cstatBytes = ByteUtil.shortToByteArray(mCstat);
		byte[] softsBytes = ByteUtil.shortToByteArray(mSofts);
		byte[] lastMsgBytes = ByteUtil.intToByteArray(mLastMsg);
		byte[] loginUidBytes = ByteUtil.intToByteArray(mLoginUid);
		byte[] adCodeBytes = ByteUtil.intToByteArray(adCode);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bos.write(headBytes);
		bos.write(midBytes);
		bos.write(uidBytes);
		bos.write(replyBytes);
		bos.write(ctypeBytes);
		bos.write(cstatBytes);
		bos.write(softsBytes);
		bos.write(lastMsgBytes);
		bos.write(mVersion);
		bos.write(mSource);
		bos.write(mPlatform);
		bos.write(mMachine);
		bos.write(loginUidBytes);
		bos.write(adCodeBytes);
		if(mMsgbody!=null){
			bos.write(mMsgbody);
		}
		bos.flush();
		// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the written
		// bytes.
		bos.close();
		return bos.toByteArray();
	}
}
