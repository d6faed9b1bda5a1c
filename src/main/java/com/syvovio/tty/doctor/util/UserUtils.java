/*
 * Binds the current user's avatar and login name to views, reading the user from the UserCache
 * singleton. getUserInfo ignores its name argument and always returns the cached user. So
 * setUserNick shows the cached user's login for any username, and shows the username itself only
 * when no user is cached.
 */
package com.syvovio.tty.doctor.util;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.tty.doctor.cache.User;
import com.syvovio.tty.doctor.cache.UserCache;
import com.example.smarthome_doctor.R;

public final class UserUtils {

    public static User getUserInfo(String name){
        return UserCache.getInstance().getUser();
    }

    public static void saveUserInfo(User user){
    }

    public static void setCurrentUserAvatar(Context context, ImageView imageView){
        // With no cached user the URI is "", so the loader shows default_avatar as its empty-URI
        // image.
        ImageLoaderUtils.displayImage(imageView, UserCache.getInstance().getUser() != null ? UserCache.getInstance().getUser().getPortrait() : "", R.drawable.default_avatar);
    }

    /**
     * With no cached user, the nick is empty.
     */
    public static void setCurrentUserNick(TextView textView){
        textView.setText(UserCache.getInstance().getUser() != null ? UserCache.getInstance().getUser().getLogin() : "");
    }

    public static void setPatientAvatar(Context context, String username, ImageView imageView){
        ImageLoaderUtils.displayImage(imageView, username, R.drawable.default_avatar);
    }

    public static void setUserNick(String username, TextView textView){
        User user = getUserInfo(username);
        if(user != null){
            textView.setText(user.getLogin());
        }else{
            textView.setText(username);
        }
    }
}
