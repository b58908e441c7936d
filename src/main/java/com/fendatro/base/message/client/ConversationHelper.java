package com.fendatro.base.message.client;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationCreater;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.utils.FendatroServiceTools;

import java.util.List;

/**
 * Static helpers over the IM core's conversation service. Every call goes through
 * WXSDKHelper.getIMCore(), which stays null until initSDK has run, so calling any of these earlier
 * throws NullPointerException.
 */
public class ConversationHelper {

    public static IYWConversationService getConversationService(){
        YWIMCore imCore = WXSDKHelper.getInstance().getIMCore();
        return imCore.getConversationService();
    }

    public static YWConversationCreater getConversationCreater(){
        return getConversationService().getConversationCreater();
    }

    public static List<YWConversation> getAllConversations(){
        return getConversationService().getConversationList();
    }

    /**
     * 创建一个对话
     *
     * @param userId
     * @param appKey
     * @return
     */
    public static YWConversation createYWConversationByAppKey(String userId, String appKey){
        // Returns null when there is no creater or when creation throws. The exception is only
        // printed, so callers must null-check the result.
        YWConversation ywConversation = null;
        YWConversationCreater conversationCreater = getConversationCreater();
        if (conversationCreater != null){
            IYWContact contact = YWContactFactory.createAPPContact(userId, appKey);
            try {
                ywConversation = conversationCreater.createConversationIfNotExist(contact);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return ywConversation;
    }

    /**
     * If the peer is a service account, the guide app key is used. If instead the logged-in user
     * is a service account, the app key is taken from an existing conversation with the peer.
     * Returns null when neither side is a service account.
     */
    private static YWConversation createServiceConversation(String opp_user_id){
        YWConversation ywConversation = null;
        if (FendatroServiceTools.isFendatroService(opp_user_id)){
            ywConversation = createYWConversationByAppKey(opp_user_id, WXSDKHelper.app_key_guide);
        } else if (FendatroServiceTools.isFendatroService(FendatroBaseApp.getUserLoginId())){
            String key;
            // The local lookup runs first. The fallback goes through createConversationIfNotExist,
            // so it can create a conversation as a side effect.
            YWConversation curYWConversation = getConversationByUserId(opp_user_id);
            if (curYWConversation == null){
                curYWConversation = getCrossConversationByUserId(opp_user_id);
                if (curYWConversation == null) return ywConversation;
                key = getTargetAppKeyFromConversation(curYWConversation);
            } else {
                key = getTargetAppKeyFromConversation(curYWConversation);
            }
            ywConversation = createYWConversationByAppKey(opp_user_id, key);
        }
        return ywConversation;
    }

    /**
     * 创建一个跨端会话
     *
     * @param opp_user_id
     * @return
     */
    public static YWConversation createCrossConversation(String opp_user_id){
        String key;
        // The peer always belongs to the other app: the tourist package targets the guide key, and
        // every other package targets the tourist key. This is the same split initSDK uses.
        if (FendatroBaseApp.getInstance().getPackageName().equalsIgnoreCase("com.fendatro.tourist")){
            key = WXSDKHelper.app_key_guide;
        } else {
            key = WXSDKHelper.app_key_tourist;
        }
        return createYWConversationByAppKey(opp_user_id, key);
    }

    public static YWConversation createFirstConversation(String opp_user_id){
        YWConversation ywConversation;
        // A plain cross-app conversation is used only when neither side is a service account.
        // Otherwise the service path runs, and that path can return null.
        if (!FendatroServiceTools.isFendatroService(opp_user_id)
                && !FendatroServiceTools.isFendatroService(FendatroBaseApp.getUserLoginId())){
            ywConversation = createCrossConversation(opp_user_id);
        } else {
            ywConversation = createServiceConversation(opp_user_id);
        }
        return ywConversation;
    }

    public static YWConversation getCrossConversationByConversationId(String conversationId){
        IYWConversationService conversationService = getConversationService();
        return conversationService.getConversationByConversationId(conversationId);
    }

    public static YWConversation getCrossConversationByUserId(String opp_user_id){
        // Creates the conversation if it is absent, so this is not a pure lookup. The user id is
        // passed without an app key.
        return getConversationCreater().createConversationIfNotExist(opp_user_id);
    }

    /**
     * 单发,通过对话id查找对话
     *
     * @param conversationId
     * @return
     */
    public static YWConversation getConversationByConversationId(String conversationId){
        IYWConversationService conversationService = getConversationService();
        return conversationService.getConversationByConversationId(conversationId);
    }

    public static YWConversation getConversationByUserId(String userId){
        IYWConversationService conversation = getConversationService();
        return conversation.getConversationByUserId(userId);
    }

    public static YWConversation getESConversationByUserId(String userid){
        IYWConversationService conversationService = getConversationService();
        EServiceContact eServiceContact = new EServiceContact(userid);
        return conversationService.getConversation(eServiceContact);
    }

    public static YWConversation createESConversation(String groupsId, int accountId){
        EServiceContact eServiceContact = new EServiceContact(groupsId, accountId);
        return getConversationService().getConversationCreater().createConversation(eServiceContact);
    }

    public static void getRecentConversations(IWxCallback wxCallback){

        // Integer.MAX_VALUE asks for every recent conversation with no count cap.
        getConversationService().getRecentConversations(Integer.MAX_VALUE, true, false, wxCallback);
    }

    public static void setTopConversation(YWConversation conversation){
        getConversationService().setTopConversation(conversation);
    }

    public static void deleteConversation(YWConversation conversation){
        getConversationService().deleteConversation(conversation);
    }

    /**
     * 获取一个会话的最新消息，会话不存在时返回null
     *
     * @param opp_user_id
     * @return
     */
    public static YWMessage getLatestMessage(String opp_user_id){
        // Asking for the latest message can create an empty conversation, because the lookup
        // creates if absent.
        YWConversation conversation = ConversationHelper.getCrossConversationByUserId(opp_user_id);
        return (conversation != null) ? conversation.getLastestMessage() : null;
    }

    public static void deleteMessage(String userid, YWMessage ywMessage){
        // Throws NullPointerException when createFirstConversation returns null on the service
        // path.
        ConversationHelper.createFirstConversation(userid).getMessageLoader().deleteMessage(ywMessage);
    }

    /**
     * 网络总未读数
     *
     * @return
     */
    public static int getTotalUnreadCount(){
        return getConversationService().getAllUnreadCount();
    }

    /**
     * 某个网络对话未读数
     *
     * @param userId
     * @return
     */
    public static int getUnreadCount(String userId){
        // Like getLatestMessage, this can create the conversation. Returns 0 when the lookup
        // yields null.
        YWConversation operateConversation = getCrossConversationByUserId(userId);
        return (operateConversation != null) ? operateConversation.getUnreadCount() : 0;
    }

    /**
     * 网络某个对话的最后通信的时间
     *
     * @param userId
     * @return
     */
    public static long getLatestMessageTime(String userId){
        YWMessage msg = getLatestMessage(userId);
        // 0 means no message was found.
        return (msg != null) ? msg.getTimeInMillisecond() : 0;
    }

    /**
     * 标记所有会话为已读
     */
    public static void markAllReaded(){
        getConversationService().markAllReaded();
    }

    public static void markReaded(YWConversation ywConversation){
        if (!(ywConversation == null)){
            getConversationService().markReaded(ywConversation);
        }
    }

    /**
     * 获得当前登陆用户的id
     */
    public static String getLoginUserId(){
        YWIMCore imKit = WXSDKHelper.getInstance().getIMCore();
        return imKit.getLoginUserId();
    }

    /**
     * 通过对话对象获得对话对象的UerId
     */
    public static String getUserIdFromConversation(YWConversation conversation){
        // Returns an empty string, not null, for a null conversation or any non-P2P type such as a
        // tribe.
        String userId = "";
        if (conversation == null){
            return userId;
        }
        if (conversation.getConversationType() == YWConversationType.P2P){
            YWP2PConversationBody conversationBody = (YWP2PConversationBody) conversation.getConversationBody();
            IYWContact contact = conversationBody.getContact();
            userId = contact.getUserId();
        }
        return userId;
    }

    /**
     * 从对话中直接拿到群id
     *
     * @see getUserIdFromConversation(YWConversation)
     */
    public static long getTribeIdFromConversation(YWConversation conversation){
        // Returns 0 for a null conversation or any type other than Tribe.
        long tribeId = 0L;
        if (conversation != null && conversation.getConversationType() == YWConversationType.Tribe){
            YWTribeConversationBody conversationBody = (YWTribeConversationBody) conversation.getConversationBody();
            YWTribe tribe = conversationBody.getTribe();
            tribeId = tribe.getTribeId();
        }
        return tribeId;
    }

    /**
     * 通过会话来获取Appkey
     */
    public static String getTargetAppKeyFromConversation(YWConversation conversation){
        // Returns an empty string for a null or non-P2P conversation. createServiceConversation
        // passes this result straight on as the app key.
        String appKey = "";
        if (conversation == null){
            return appKey;
        }
        if (conversation.getConversationType() == YWConversationType.P2P){
            YWP2PConversationBody conversationBody = (YWP2PConversationBody) conversation.getConversationBody();
            IYWContact contact = conversationBody.getContact();
            appKey = contact.getAppKey();
        }
        return appKey;
    }
}
