/*
 * Holds one chat message in public fields: server id, sender and receiver ids, type, status, text
 * and image locations, filled either field by field or through a constructor. isSend compares the
 * receiver id with the current user id that ConfigDao returns at call time. isNeedShow builds on
 * isSend to decide whether a message belongs to the conversation with a given user.
 */
package com.dralarex.doctor.entity;

import com.dralarex.doctor.dao.ConfigDao;

public class TMsg extends BaseEntity{
    private static final long serialVersionUID = 1L;
    
    /**
     * Neither constructor sets this, so it stays null until assigned directly.
     */
    public String  formateTime;
    
    
    public long    msgId        ;//服务器消息Id serverMsgId         
    public long    fromUserId   ;//消息发送者id from_uid           
    public long    toUserId     ;//聊天对象Id    to_uid             
    public int     msgType      ;//消息类型 to_msg_type       
    /**
     * Only the no-argument constructor leaves the -1 default; both other constructors overwrite it
     * with their argument.
     */
    public short   status       = -1;//消息状态  to_status          
    public String  content      ;//文字内容    content         
    public String  imagePath    ;//sdcard图片路径      send_image_path 
    public String  lUrl         ;//服务器大图地址  lUrl            
    public String  sUrl         ;//服务器小图地址  sUrl            
    public long    createTime   ;//创建时间    create_time     
    
   public TMsg(){
	   
   }
   
   public TMsg(long msgId, long fromUserId, long toUserId,
		   int msgType, short status, String content,
			String imagePath, String lUrl, String sUrl, long createTime) {
	super();
	this.msgId = msgId;
	this.fromUserId = fromUserId;
	this.toUserId = toUserId;
	this.msgType = msgType;
	this.status = status;
	this.content = content;
	this.imagePath = imagePath;
	this.lUrl = lUrl;
	this.sUrl = sUrl;
	this.createTime = createTime;
}
   
   public TMsg(long id, long msgId, long fromUserId, long toUserId,
			int msgType, short status, String content,
			String imagePath, String lUrl, String sUrl, long createTime) {
		super();
		// Also sets the inherited id, which the constructor above leaves untouched.
		this.setId(id);
		this.msgId = msgId;
		this.fromUserId = fromUserId;
		this.toUserId = toUserId;
		this.msgType = msgType;
		this.status = status;
		this.content = content;
		this.imagePath = imagePath;
		this.lUrl = lUrl;
		this.sUrl = sUrl;
		this.createTime = createTime;
	}
   
   /**
    * 如果 当前用户 不是接受方 就是发送方
    */
   public boolean isSend(){
		// The result depends on ConfigDao at call time; with current user 5, a message to 7 counts
		// as sent and one to 5 as received.
		return this.toUserId!=ConfigDao.getInstance().getUserId();
	}
   
   /**
    * 判断消息是否属于与指定对象的对话：发送的消息比较接收方，收到的消息比较发送方
    * @param uid 对话对象的用户id
    */
   public boolean isNeedShow(long uid){
	   // Example with current user 5: message 5→7 is sent, so toUserId is checked and
	   // isNeedShow(7) is true; message 7→5 is received, so fromUserId is checked and
	   // isNeedShow(7) is also true; isNeedShow(9) is false for both.
	   return this.isSend()?uid==this.toUserId:uid==this.fromUserId;
   }

}
