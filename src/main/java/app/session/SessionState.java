package app.session;

import android.content.Context;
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
    public List<Context> contexts;
    public Long userId;
    public Portfolio currentAccount;
    public Portfolio pendingAccount;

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
