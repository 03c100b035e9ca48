package app.session;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageView;

import app.model.Portfolio;
import app.thumb.ThumbnailSlot;

import java.io.Serializable;
import java.util.List;

/**
 * One process-wide instance holds the login session. Its fields are public and mutable, so every
 * reader sees the latest write.
 */
public class SessionState implements Serializable {

    public static final SessionState instance = new SessionState();

    public Long customerId;
    public String sessionId;
    public String deviceToken;
    public String cifNumber;
    public String region;
    public String nickname;
    public String email;
    public String mobileNumber;
    public String phoneNumber;
    public String branch;
    public String accessToken;
    public String language;
    public String lastError;
    public boolean loggedIn;
    public ImageView avatarView;
    public ThumbnailSlot passwordField;
    public EditText pinField;
    public List<Activity> contexts;
    public Long userId;
    public Portfolio currentAccount;
    public Portfolio pendingAccount;
    /** The primary account, set at login from the first entry of the portfolio list. */
    public Portfolio config;
    /** The portfolio list as the login reply gives it (JSON array text). */
    public String portfolioJson;
    public String portfolioList;
    public String loginStatus;
    public String username;
    public String customerName;
    public long loginTime;
    /** The banner reply of authentication/getImageNamePost (JSON array text). */
    public String imageResult;
    public boolean statementLoaded;
    public String proxy;
    public String bundleJson;
    public boolean wantHome;

    /**
     * Plain accessor; no copy is made, so callers share the same Portfolio.
     */
    public Portfolio getCurrentAccount() {
        return currentAccount;
    }

    public void setCurrentAccount(Portfolio currentAccount) {
        this.currentAccount = currentAccount;
    }


}
