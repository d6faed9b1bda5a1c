/*
 * Forwards SDK connection events to HXSDKHelper, sending the two disconnect codes noted below to
 * user removal or the conflict re-login flow.
 */
package com.syvovio.tty.doctor.chat.hx;

import com.easemob.EMConnectionListener;

 final class HelperConnectionListener implements EMConnectionListener {
        final HXSDKHelper helper;
        HelperConnectionListener(HXSDKHelper helper) {
        	this.helper = helper;
        }

        @Override
        public final void onConnected() {
        	HXSDKHelper.handleConnected();
        }

        @Override
        public final void onDisconnected(int error) {
            // -1023: 账号被移除, -1014: 账号在其他设备登录
            if (error == -1023) {
            	HXSDKHelper.handleUserRemoved();
            }else if (error == -1014) {
            	// Only this branch needs the helper instance, because handleConflict uses its
            	// context and notifier.
            	helper.handleConflict();
            } else {
            	HXSDKHelper.handleDisconnected();
            }
        }
    }
