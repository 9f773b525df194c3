/*
 * Maps a heartbeat response between a byte buffer, Java object serialization to a file, and plain
 * fields. toPushResponseHeader parses a received buffer as a header (decoded by PushHeaderData),
 * then a fixed 20-byte block of seven numeric fields, then any remaining bytes as the message
 * body. toBytes writes back only that 20-byte block, with neither header nor body. serialize and
 * deserialize store the header and this object as two consecutive stream objects, so each must
 * keep the other's order.
 */
package cn.zenrevik.mod.push;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 显示响应协议格式的，只心跳的协议格式
 */
public class PushResponseData implements Serializable, Cloneable {
	private static final long serialVersionUID = -7459643598994032580L;
	/**
	 * 协议
	 */
	private PushHeaderData mHeader;
	/**
	 * Json数据
	 */
	private byte[] mMsgBody = null;
	/**
	 * 客户端ID
	 */
	private int mMid;
	/**
	 * 服务器时间
	 */
	private int mStime;
	/**
	 * 心跳间隔
	 */
	private short mHbcle;
	/**
	 * UDP间隔
	 */
	private short mUdpcle;
	/**
	 * 是否有信息
	 */
	private short mHasMsg;
	/**
	 * Json数据是否压缩
	 */
	private short mZipeed;
	/**
	 * 标识协议
	 */
	private int mMsgid;

	/**
	 * Reads the header first and the response second, matching the write order in serialize, then
	 * attaches the header read from the file to the returned response.
	 */
	public static PushResponseData deserialize(String path) throws IOException, ClassNotFoundException {
		ObjectInputStream ois = new ObjectInputStream(new FileInputStream(path));
		PushHeaderData header = (PushHeaderData) ois.readObject();
		PushResponseData requestData = (PushResponseData) ois.readObject();
		requestData.setmHeader(header);
		ois.close();
		return requestData;
	}

	/**
	 * Size of the numeric block alone, excluding header and body: mMid 4 + mStime 4 + four shorts
	 * of 2 each + mMsgid 4 = 20 bytes.
	 */
	public static int getLength() {
		return 4 + 4 + 2 + 2 + 2 + 2 + 4;
	}

	public static PushResponseData toPushResponseHeader(final byte[] buf) throws IOException {
		final PushResponseData data = new PushResponseData();
		final ByteArrayInputStream bis = new ByteArrayInputStream(buf);

		// The two scratch arrays are reused for every field, so each field must be decoded before
		// the next read overwrites the same array.
		byte[] bheader = new byte[PushHeaderData.getLength()];
		byte[] bshort = new byte[2];
		byte[] bint = new byte[4];

		// Field order here must stay in step with toBytes and getLength: header, mid, stime,
		// hbcle, udpcle, hasMsg, zipeed, msgid.
		bis.read(bheader, 0, PushHeaderData.getLength());
		data.setmHeader(PushHeaderData.toPushHeartData(bheader));
		bis.read(bint, 0, 4);
		data.setmMid(ByteUtil.byteArrayToInt(bint));
		bis.read(bint, 0, 4);
		data.setmStime(ByteUtil.byteArrayToInt(bint));
		bis.read(bshort, 0, 2);
		data.setmHbcle(ByteUtil.byteArrayToShort(bshort));
		bis.read(bshort, 0, 2);
		data.setmUdpcle(ByteUtil.byteArrayToShort(bshort));
		bis.read(bshort, 0, 2);
		data.setmHasMsg(ByteUtil.byteArrayToShort(bshort));
		bis.read(bshort, 0, 2);
		data.setmZipeed(ByteUtil.byteArrayToShort(bshort));
		bis.read(bint, 0, 4);
		data.setmMsgid(ByteUtil.byteArrayToInt(bint));

		// Whatever follows the header and the 20-byte block is the body: a buffer of header plus
		// 20 plus 35 bytes puts 35 bytes in mMsgBody, and with nothing left the body stays null.
		int l = bis.available();
		if (l > 0) {
			byte[] bje = new byte[l];
			data.setmMsgBody(bje);
			final int e = bis.read(bje, 0, bje.length);
			PushLog.iPrint("123", "num:" + e);
		}
		bis.close();
		return data;
	}

	public short getmHasMsg() {
		return mHasMsg;
	}

	public short getmHbcle() {
		return mHbcle;
	}

	public PushHeaderData getmHeader() {
		return mHeader;
	}

	public int getmMid() {
		return mMid;
	}

	public byte[] getmMsgBody() {
		return mMsgBody;
	}

	public int getmMsgid() {
		return mMsgid;
	}

	public int getmStime() {
		return mStime;
	}

	public short getmUdpcle() {
		return mUdpcle;
	}

	public short getmZipeed() {
		return mZipeed;
	}

	public void serialize(String path) throws IOException {
		ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(path));
		oos.writeObject(mHeader);
		oos.writeObject(PushResponseData.this);
		oos.flush();
		oos.close();
	}

	public void setmHasMsg(short mHasMsg) {
		this.mHasMsg = mHasMsg;
	}

	public void setmHbcle(short mHbcle) {
		this.mHbcle = mHbcle;
	}

	public void setmHeader(PushHeaderData mHeader) {
		this.mHeader = mHeader;
	}

	public void setmMid(int mMid) {
		this.mMid = mMid;
	}

	public void setmMsgBody(byte[] body) {
		mMsgBody = body;
	}

	public void setmMsgid(int mMsgid) {
		this.mMsgid = mMsgid;
	}

	public void setmStime(int mStime) {
		this.mStime = mStime;
	}

	public void setmUdpcle(short mUdpcle) {
		this.mUdpcle = mUdpcle;
	}

	public void setmZipeed(short mZipeed) {
		this.mZipeed = mZipeed;
	}

	/**
	 * Emits the seven numeric fields in the order toPushResponseHeader reads them, giving exactly
	 * getLength() bytes; mHeader and mMsgBody are not written.
	 */
	public byte[] toBytes() throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] bmid = ByteUtil.intToByteArray(mMid);
		byte[] bstime = ByteUtil.intToByteArray(mStime);
		byte[] bhbcle = ByteUtil.shortToByteArray(mHbcle);
		byte[] budpcle = ByteUtil.shortToByteArray(mUdpcle);
		byte[] bhasmsg = ByteUtil.shortToByteArray(mHasMsg);
		byte[] bzipeed = ByteUtil.shortToByteArray(mZipeed);
		byte[] bmsgid = ByteUtil.intToByteArray(mMsgid);

		bos.write(bmid);
		bos.write(bstime);
		bos.write(bhbcle);
		bos.write(budpcle);
		bos.write(bhasmsg);
		bos.write(bzipeed);
		bos.write(bmsgid);
		bos.flush();
		bos.close();
		return bos.toByteArray();
	}

	@Override
	public PushResponseData clone() {
		PushResponseData o = null;
		try {
			o = (PushResponseData) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}
}
