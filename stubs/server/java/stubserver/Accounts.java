// Stand-in for the taxi firm's API server: accounts (register, log in by user name and MD5
// password, session tokens, profile and password changes, validation codes sent by SMS or email,
// the password email, push-notification device tokens, the loyalty gifting address lookup).
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static stubserver.StubServer.ApiError;
import static stubserver.StubServer.Call;
import static stubserver.StubServer.Reply;
import static stubserver.StubServer.obj;

/**
 * Keeps accounts, session tokens and sent messages in memory and answers the account endpoints
 * that register() binds on the server; handlers read the Call and either return a reply body or
 * throw ApiError with a code. Login and Register issue a random UUID token mapped to the account
 * id, and require() turns a call's token back into its account or fails with Err401, for the other
 * endpoint classes too. Passwords are kept as lowercase MD5 hex and compared case-insensitively.
 * Validation codes and reset passwords go to outbox, which tests read with lastCodeSentTo; reset()
 * clears everything but the id counter.
 */
public class Accounts
{
    public static class Account
    {
        public int id;
        /** The email address the user registered with; Login's userName. */
        public String userName;
        public String passwordMd5;
        public String firstName;
        public String lastName;
        public String telephone;
        public final Set<String> deviceTokens = ConcurrentHashMap.newKeySet();
        public final List<Payments.Method> paymentMethods = new CopyOnWriteArrayList<>();
        public int defaultPaymentMethodId;
        public double loyaltyBalance;
        public final List<Payments.Transaction> loyaltyTransactions = new CopyOnWriteArrayList<>();
        public String vZeroClientToken;

        public String fullName()
        {
            return (firstName + " " + lastName).trim();
        }
    }

    /** An SMS or email the server sent. */
    public static class Message
    {
        public final String channel;
        public final String to;
        public final String subject;
        public final String text;
        /** The validation code or new password it carries, if any. */
        public final String code;

        Message(String channel, String to, String subject, String text, String code)
        {
            this.channel = channel;
            this.to = to;
            this.subject = subject;
            this.text = text;
            this.code = code;
        }
    }

    public static final String UPDATE_URL = "https://api.example/TaxiProApi.svc/AppUpdate";

    public final Map<Integer, Account> byId = new ConcurrentHashMap<>();
    /** Session token to account id. */
    public final Map<String, Integer> tokens = new ConcurrentHashMap<>();
    public final List<Message> outbox = new CopyOnWriteArrayList<>();
    /** When set, Login from an older appVersion answers with the update page in the message Url. */
    public volatile String minimumAppVersion;

    private final StubServer mServer;
    private final AtomicInteger mNextId = new AtomicInteger(1001);
    private final SecureRandom mRandom = new SecureRandom();

    Accounts(StubServer server)
    {
        mServer = server;
    }

    void reset(JsonObject firm)
    {
        byId.clear();
        tokens.clear();
        outbox.clear();
        minimumAppVersion = null;
    }

    void register()
    {
        mServer.api("Register", null, this::registerAccount);
        mServer.api("Login", null, this::login);
        mServer.api("SaveProfile", new JsonPrimitive(false), this::saveProfile);
        mServer.api("ValidatePhoneNumber", new JsonPrimitive(false), this::validatePhoneNumber);
        mServer.api("ValidateEmail", new JsonPrimitive(false), this::validateEmail);
        mServer.api("SendPasswordEmail", new JsonPrimitive(false), this::sendPasswordEmail);
        mServer.api("ValidateEmailAddress", null, this::validateEmailAddress);
        mServer.api("RegisterDeviceForNotifications", new JsonPrimitive(false), this::registerDevice);
        mServer.api("UnRegisterDeviceForNotifications", new JsonPrimitive(false), this::unregisterDevice);
    }

    // ---------------------------------------------------------------------------------------
    // for tests

    /** Makes an account as Register does (with its cash payment method). */
    public Account create(String email, String clearPassword, String fullName, String telephone)
    {
        synchronized (mServer) {
            Account account = new Account();
            account.id = mNextId.getAndIncrement();
            account.userName = email;
            account.passwordMd5 = md5(clearPassword);
            setName(account, fullName);
            account.telephone = telephone;
            byId.put(account.id, account);
            mServer.payments.addCash(account);
            return account;
        }
    }

    public Account find(String userName)
    {
        for (Account account : byId.values()) {
            if (account.userName != null && account.userName.equalsIgnoreCase(userName == null ? "" : userName.trim())) {
                return account;
            }
        }
        return null;
    }

    public Account byToken(String token)
    {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : byId.get(id);
    }

    public String newToken(Account account)
    {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account.id);
        return token;
    }

    /** The code of the last validation SMS or email sent to this number or address, or null. */
    public String lastCodeSentTo(String to)
    {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            Message message = outbox.get(i);
            if (message.to.equalsIgnoreCase(to)) {
                return message.code;
            }
        }
        return null;
    }

    public static String md5(String text)
    {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------------------------------
    // used by the other endpoint classes

    /** The account of the request's session token; an ERROR reply when there is none. */
    Account require(Call call)
    {
        Account account = byToken(call.token());
        if (account == null) {
            throw new ApiError("Err401", "Your session has expired. Please log in again.");
        }
        return account;
    }

    JsonObject profile(Account account, String token, String agentId)
    {
        return obj("UserId", account.id,
                "UserName", account.userName,
                "FirstName", account.firstName,
                "LastName", account.lastName,
                "Telephone", account.telephone,
                "Token", token,
                "AgentId", agentId,
                "DefaultPaymentMethod", mServer.payments.reference(mServer.payments.method(account, account.defaultPaymentMethodId)),
                "CanPayCash", true,
                "CanPayCreditCard", true,
                "CanBook", true);
    }

    // ---------------------------------------------------------------------------------------
    // endpoints

    private Object registerAccount(Call call)
    {
        String email = trim(call.str("email"));
        String fullName = trim(call.str("fullName"));
        String clear = call.str("clearPassword");
        String hash = call.str("password");
        if (!isEmail(email)) {
            throw new ApiError("Err003", "Please enter a valid email address.");
        }
        if (fullName.isEmpty()) {
            throw new ApiError("Err005", "Please enter your name.");
        }
        if ((clear == null || clear.isEmpty()) && (hash == null || hash.isEmpty())) {
            throw new ApiError("Err006", "Please choose a password.");
        }
        if (find(email) != null) {
            throw new ApiError("Err002", "An account with this email address already exists.");
        }
        Account account = create(email, clear == null ? "" : clear, fullName, trim(call.str("phoneNo")));
        if (hash != null && !hash.isEmpty()) {
            account.passwordMd5 = hash.toLowerCase();
        }
        String token = newToken(account);
        return obj("BookingId", null, "Token", token, "MyProfile", profile(account, token, call.str("agentId")));
    }

    private Object login(Call call)
    {
        Account account = find(call.str("userName"));
        String hash = call.str("password");
        if (account == null || hash == null || !hash.equalsIgnoreCase(account.passwordMd5)) {
            throw new ApiError("Err001", "The email address or password is incorrect.");
        }
        if (minimumAppVersion != null && compareVersions(call.str("appVersion"), minimumAppVersion) < 0) {
            return new Reply("ERROR", "Err020", "This version of the app is out of date. Please update it.", UPDATE_URL, null);
        }
        String token = newToken(account);
        Bookings.Booking active = mServer.bookings.activeBooking(account);
        return obj("BookingId", active == null ? null : String.valueOf(active.id),
                "Token", token, "MyProfile", profile(account, token, call.str("agentId")));
    }

    /** Profile changes (userName, fullName, telephone) and password changes (clearPassword, password). */
    private Object saveProfile(Call call)
    {
        Account account = require(call);
        boolean emailInUse = false;
        if (call.has("password") || call.has("clearPassword")) {
            String hash = call.str("password");
            String clear = call.str("clearPassword");
            if ((hash == null || hash.isEmpty()) && (clear == null || clear.isEmpty())) {
                throw new ApiError("Err006", "Please choose a password.");
            }
            account.passwordMd5 = hash != null && hash.matches("[0-9a-fA-F]{32}") ? hash.toLowerCase() : md5(clear);
        }
        if (call.has("fullName")) {
            setName(account, trim(call.str("fullName")));
        }
        if (call.has("telephone")) {
            account.telephone = trim(call.str("telephone"));
        }
        if (call.has("userName")) {
            String userName = trim(call.str("userName"));
            Account other = find(userName);
            if (other != null && other != account) {
                emailInUse = true;
            } else if (isEmail(userName)) {
                account.userName = userName;
            } else {
                throw new ApiError("Err003", "Please enter a valid email address.");
            }
        }
        return emailInUse ? new Reply("WARNING", "Err002", "This email address is already in use.", null, true) : true;
    }

    private Object validatePhoneNumber(Call call)
    {
        String phone = trim(call.str("phoneNumber"));
        String code = trim(call.str("validationCode"));
        if (!phone.replaceAll("[\\s()-]", "").matches("\\+?[0-9]{7,15}")) {
            throw new ApiError("Err007", "Please enter a valid telephone number.");
        }
        if (code.isEmpty()) {
            throw new ApiError("Err008", "No validation code was given.");
        }
        outbox.add(new Message("SMS", phone, null, "Your validation code is " + code, code));
        return true;
    }

    private Object validateEmail(Call call)
    {
        String email = trim(call.str("emailAddress"));
        String code = trim(call.str("validationCode"));
        if (!isEmail(email)) {
            throw new ApiError("Err003", "Please enter a valid email address.");
        }
        if (code.isEmpty()) {
            throw new ApiError("Err008", "No validation code was given.");
        }
        outbox.add(new Message("EMAIL", email, "Your validation code", "Your validation code is " + code, code));
        return true;
    }

    /** Sets a new random password on the account and emails it. */
    private Object sendPasswordEmail(Call call)
    {
        Account account = find(call.str("email"));
        if (account == null) {
            throw new ApiError("Err004", "No account uses this email address.");
        }
        String password = new BigInteger(40, mRandom).toString(36);
        account.passwordMd5 = md5(password);
        outbox.add(new Message("EMAIL", account.userName, "Your new password",
                "Your password has been reset. Your new password is " + password, password));
        return true;
    }

    private Object validateEmailAddress(Call call)
    {
        require(call);
        Account account = find(call.str("emailAddress"));
        return account == null ? obj("Name", null, "UserExists", false, "Telephone", null)
                : obj("Name", account.fullName(), "UserExists", true, "Telephone", account.telephone);
    }

    private Object registerDevice(Call call)
    {
        Account account = require(call);
        String deviceToken = trim(call.str("deviceToken"));
        if (deviceToken.isEmpty()) {
            throw new ApiError("Err009", "No device token was given.");
        }
        account.deviceTokens.add(deviceToken);
        return true;
    }

    private Object unregisterDevice(Call call)
    {
        Account account = require(call);
        String deviceToken = trim(call.str("deviceToken"));
        if (deviceToken.isEmpty()) {
            throw new ApiError("Err009", "No device token was given.");
        }
        account.deviceTokens.remove(deviceToken);
        return true;
    }

    // ---------------------------------------------------------------------------------------

    private static void setName(Account account, String fullName)
    {
        String name = fullName == null ? "" : fullName.trim();
        int space = name.indexOf(' ');
        account.firstName = space < 0 ? name : name.substring(0, space);
        account.lastName = space < 0 ? "" : name.substring(space + 1).trim();
    }

    private static boolean isEmail(String text)
    {
        return text != null && text.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    static String trim(String text)
    {
        return text == null ? "" : text.trim();
    }

    /** Compares dotted version numbers ("31.11.10.156"); a missing version counts as oldest. */
    static int compareVersions(String a, String b)
    {
        String[] left = a == null ? new String[0] : a.split("\\.");
        String[] right = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            long l = i < left.length ? (long) StubServer.number(left[i], 0) : 0;
            long r = i < right.length ? (long) StubServer.number(right[i], 0) : 0;
            if (l != r) {
                return Long.compare(l, r);
            }
        }
        return 0;
    }
}
