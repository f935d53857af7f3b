/*
 * Fills avatar and nickname views for contacts, group-chat messages, conversations and the current
 * user. Contact data comes from the contact map of the helper singleton, cast to IbmHXSDKHelper
 * and looked up by username. Group-message views instead read the avatarURLPath and nickName
 * attributes carried by the message itself. A type string on a contact or conversation picks the
 * image: "0" loads the stored avatar, while "1" and "2" use bundled drawables. Images load through
 * Picasso or xUtils, and the current user's avatar comes from a private preferences file.
 */
package com.eltevio.ibama_children.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.eltevio.applib.controller.HXSDKHelper;
import com.eltevio.ibama_children.IbmHXSDKHelper;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.db.FriendBean;
import com.eltevio.ibama_children.domain.ContainEMConversation;
import com.eltevio.ibama_children.domain.User;
import com.squareup.picasso.Picasso;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 用户帮助类
 *
 */
public class UserUtils {
    
    /**
     * 根据username获取相应user
     *
     */
    public static FriendBean getUserInfo(String username){
    	// Returns null when username is not in the contact map.
    	FriendBean user = ((IbmHXSDKHelper)HXSDKHelper.getInstance()).getContactList().get(username);
        
        return user;
    }
    
    /**
     * 根据消息中的头像地址设置用户头像
     */
    public static void setUserAvatarGroup(Context context, EMMessage message,ImageView imageView){
    	
        String url = message.getStringAttribute("avatarURLPath","");
        // A missing attribute falls back to "", so a missing or empty URL shows the default head,
        // and error() shows the same head when the URL fails to load.
        if(!TextUtils.isEmpty(message.getStringAttribute("avatarURLPath",""))){
        	Picasso.with(imageView.getContext()).load(url).error(R.drawable.morentouxiang).into(imageView);
		}else{
			imageView.setImageResource(R.drawable.morentouxiang);
		}
	
    }
    
    /**
     * 设置用户头像
     * @param username
     */
    public static void setUserAvatar(Context context, String username, ImageView imageView){
    	FriendBean user = getUserInfo(username);
        // An unknown username leaves the ImageView showing whatever image it already had.
        if(user != null){
        	// Type "1" shows the default head, "0" shows the user's avatar and "2" shows the group
        	// icon; any other type leaves the view unchanged.
        	if("1".equals(user.getType())){
        		Picasso.with(context).load(R.drawable.morentouxiang).into(imageView);
        	}else if("0".equals(user.getType())){
        		if(user != null && !TextUtils.isEmpty(user.getAvatar())){
        			Picasso.with(imageView.getContext()).load(user.getAvatar()).error(R.drawable.morentouxiang).into(imageView);
        		}else{
            		Picasso.with(context).load(R.drawable.morentouxiang).into(imageView);
            	}
        	}else if("2".equals(user.getType())){
        		Picasso.with(context).load(R.drawable.qunliao).into(imageView);
        	}

        }
    }
    
    /**
     * 设置会话头像,使用 xUtils 显示图片
     */
    public static void setUserAvatar2(final ContainEMConversation item, ImageView avatar){
    	// Tags the view with the conversation uuid, and each branch below compares that tag with
    	// the uuid before setting an image.
    	avatar.setTag(item.getUuid());
    	ImageOptions imageOptions = new ImageOptions.Builder()
		.setUseMemCache(true)
		.setFailureDrawableId(R.drawable.head)
		.build();
    	// A null type throws NullPointerException here, whereas the later branches put the
    	// constant first.
    	if(item.getType().equals("2")){
        	String imageviewID = (String) avatar.getTag();
        	if(imageviewID != null && imageviewID.equals(item.getUuid())){
        		avatar.setImageResource(R.drawable.qunliao);
        	}
    	}else if("0".equals(item.getType())){
    		String imageviewID = (String) avatar.getTag();
        	if(imageviewID != null && imageviewID.equals(item.getUuid())){
            	// Only an exactly empty avatar string shows the head drawable directly; a URL that
            	// fails to load shows the same drawable as the failure image.
            	if("".equals(item.getAvatar())){
            		avatar.setImageResource(R.drawable.head);
            	}else{
            		x.image().bind(avatar, item.getAvatar(), imageOptions);
            	}
        	}
    	}else if("1".equals(item.getType())){
    		String imageviewID = (String) avatar.getTag();
        	if(imageviewID != null && imageviewID.equals(item.getUuid())){
        		avatar.setImageResource(R.drawable.morentouxiang2);
        	}
    	}

    }
    
    /**
     * 设置当前用户头像
     */
    public static void setCurrentUserAvatar(Context context, ImageView imageView) {
    	// Reads the avatar URL stored under "myavatar" in the private "myuuid" preferences.
    	// A missing or empty value shows the default head.
    	SharedPreferences sp = context.getSharedPreferences("myuuid", Context.MODE_PRIVATE);
		String img = sp.getString("myavatar", "");
		if(!"".equals(img)){
			x.image().bind(imageView, img);
		}else{
			imageView.setImageResource(R.drawable.morentouxiang);
		}
       
    }
    
    /**
     * 设置用户昵称
     */
    public static void setUserNick(String username,TextView textView){
        FriendBean user = getUserInfo(username);
        if(user != null){
        		// Falls back to the user id when the name is null or empty.
        		if(!TextUtils.isEmpty(user.getName())){
        			textView.setText(user.getName());
            	}else{
            		textView.setText(user.getUserid());
            	}
        }
    }
    
    public static void setUserNickGroup(EMMessage message,TextView textView){
        // Prefers the nickName attribute of the message and falls back to the sender's user name.
        if(!TextUtils.isEmpty(message.getStringAttribute("nickName",""))){
    		textView.setText(message.getStringAttribute("nickName",""));
    	}else{
    		textView.setText(message.getUserName());
    	}
    }
    
    /**
     * 设置当前用户昵称
     */
    public static void setCurrentUserNick(TextView textView){
    	// Only textView is null-checked; the user returned here is used as it is.
    	User user = ((IbmHXSDKHelper) HXSDKHelper.getInstance()).getUserProfileManager().getCurrentUserInfo();
        if(textView != null){
            textView.setText(user.getNick());
        }
    }
    /**
     * 保存或更新某个用户
     */
    public static void saveUserInfo(FriendBean newUser){
    	// Skips a null user or one without a name; otherwise the helper saves or updates the
    	// contact.
    	if(newUser == null || newUser.getName() == null){
            return;
        }
    	((IbmHXSDKHelper)HXSDKHelper.getInstance()).saveContact(newUser);
    }
    
}
