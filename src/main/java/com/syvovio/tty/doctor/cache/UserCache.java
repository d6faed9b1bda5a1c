/*
 * Holds the signed-in user in a single process-wide instance and the session string in a static
 * field. When no user is set, accessors fall back to status 0, id -1 or an empty name.
 */
package com.syvovio.tty.doctor.cache;

public final class UserCache {
	private static UserCache instance = new UserCache();
	private User user = null;
	/**
	 * Static, unlike user, so it is read and set without getInstance.
	 */
	private static String session = "";

	public static UserCache getInstance() {
		return instance;
	}
	
	public static String getSession() {
		return session;
	}
	
	public static void setSession(String sess) {
		session = sess;
	}
	
    public final int getDoctorStatus() {
        return user == null ? 0 : user.getStatus();
    }

    public final User getUser() {
        return this.user;
    }
    
    public final int getUserId() {
        return user == null ? -1 : user.getId();
    }

    public final String getUserName() {
    	return user == null ? "" : user.getName();
    }
    
    /**
     * True only when a user is cached and its id is not the -1 default.
     */
    public final boolean isAuthed() {
        return (user == null || user.getId() == -1) ? false : true;
    }

    /**
     * Does nothing when no user is cached, so getDoctorStatus still returns 0.
     */
    public final void setDoctorStatus(int status) {
        if (user != null) {
        	user.setStatus(status);
        }
    }

    public final void setUser(User user) {
    	this.user = user;
    }
}
