/*
 * Bank-server stand-in (not part of the app): the customers' mailboxes. Inbox (mailboxType "I"),
 * sent mail ("O") and notifications ("T") per customer, seeded from inbox-seed.json; reading a
 * message clears its new flag, sending one puts it in the sender's outbox.
 */
package bankserver;

import static bankserver.BankServer.required;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class InboxEndpoints {

    static class Message {
        long id;
        String username;
        String mailbox;
        String subject;
        String content;
        String created;
        boolean newFlag;
    }

    static class Seed {
        List<Message> messages;
    }

    private final BankServer server;
    private final List<Message> messages = new ArrayList<>();
    private long nextId = 1;

    InboxEndpoints(BankServer server) {
        this.server = server;
        InputStream in = InboxEndpoints.class.getResourceAsStream("/inbox-seed.json");
        if (in == null) {
            throw new IllegalStateException("inbox-seed.json not on the class path");
        }
        for (Message m : new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class).messages) {
            m.id = nextId++;
            messages.add(m);
        }
    }

    void register() {
        server.route("account/geMailboxListPost", f -> list(f, required(f, "mailboxType")));
        server.route("account/getNotifInboxListPost", f -> list(f, "T"));
        server.route("account/readMailPost", f -> read(f, "I", "O"));
        server.route("account/readNotifInboxPost", f -> read(f, "T"));
        server.route("account/sendMailPost", this::send);
    }

    /** The customer's messages of one mailbox, newest first. */
    private Object list(Map<String, String> f, String mailbox) {
        Ledger.Customer c = server.session(f);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message m = messages.get(i);
            if (!m.username.equalsIgnoreCase(c.username) || !m.mailbox.equals(mailbox)) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", m.id);
            row.put("newFlag", m.newFlag);
            row.put("mailbox", m.mailbox);
            row.put("subject", m.subject);
            row.put("created", m.created);
            list.add(row);
        }
        return list;
    }

    /** One of the customer's messages, now marked as read. */
    private Object read(Map<String, String> f, String... mailboxes) {
        Ledger.Customer c = server.session(f);
        String mailId = required(f, "mailId");
        for (Message m : messages) {
            if (!String.valueOf(m.id).equals(mailId) || !m.username.equalsIgnoreCase(c.username)) continue;
            for (String mailbox : mailboxes) {
                if (mailbox.equals(m.mailbox)) {
                    m.newFlag = false;
                    Map<String, Object> reply = new LinkedHashMap<>();
                    reply.put("id", m.id);
                    reply.put("created", m.created);
                    reply.put("subject", m.subject);
                    reply.put("content", m.content);
                    return reply;
                }
            }
        }
        throw new BankServer.Refusal("IB-1070", "Pesan tidak ditemukan");
    }

    /** A message from the customer to the bank: kept in the customer's outbox. */
    private Object send(Map<String, String> f) {
        Ledger.Customer c = server.session(f);
        Message m = new Message();
        m.id = nextId++;
        m.username = c.username;
        m.mailbox = "O";
        m.subject = required(f, "subject");
        m.content = required(f, "content");
        m.created = new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date());
        m.newFlag = false;
        messages.add(m);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("description", "Pesan Anda \"" + m.subject + "\" telah terkirim dan akan segera kami tanggapi.");
        return reply;
    }
}
