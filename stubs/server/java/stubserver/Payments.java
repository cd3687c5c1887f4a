// Stand-in for the taxi firm's API server: payment methods (cash, cards saved from the app's own
// form or from a card-SDK token, PayPal through a v.zero client token and nonce, business
// accounts), the default method, loyalty balance, transactions and top-ups, and the 3-D Secure
// step for cards that need it.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static stubserver.Accounts.Account;
import static stubserver.Accounts.trim;
import static stubserver.StubServer.ApiError;
import static stubserver.StubServer.Call;
import static stubserver.StubServer.Raw;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.string;

public class Payments
{
    public static final int CASH = 1;
    public static final int CARD = 2;
    public static final int PAYPAL = 3;
    public static final int ACCOUNT = 4;
    public static final int PURSE = 5;

    /** Card types as the app numbers them. */
    public static final int MASTERCARD = 1;
    public static final int VISA = 2;
    public static final int AMEX = 3;
    public static final int DISCOVER = 4;
    public static final int MAESTRO = 5;
    public static final int DINERS_CLUB = 6;

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");

    public static class Method
    {
        public int id;
        public int type;
        public String description;
        public int cardType;
        public String lastFour;
        /** "MM/yy". */
        public String expiry;
        public String cardToken;
        public String consumerToken;
        public String payPalNonce;
        public String accountIdentifier;
        /** Payments with this card first need the 3-D Secure step (tests set it). */
        public boolean threeDSecure;
    }

    public static class Transaction
    {
        public double amount;
        public double balance;
        public String description;
        public String type;
        public ZonedDateTime at;
    }

    public static class BusinessAccount
    {
        public String identifier;
        public String name;
        public String password;
    }

    /** Business (non-purse) accounts a user can add by number and password. */
    public final Map<String, BusinessAccount> businessAccounts = new ConcurrentHashMap<>();
    /** Kinds of payment method the user may add; listed by GetPaymentMethods with IsInUse false. */
    public final List<Integer> addableTypes = new CopyOnWriteArrayList<>();
    /** PaReq of each payment waiting for its 3-D Secure step, to what it authorises. */
    public final Map<String, Runnable> pendingThreeDSecure = new ConcurrentHashMap<>();
    public volatile String currency = "GBP";

    private final StubServer mServer;
    private final AtomicInteger mNextId = new AtomicInteger(501);

    Payments(StubServer server)
    {
        mServer = server;
    }

    void reset(JsonObject firm)
    {
        currency = string(firm, "Currency");
        businessAccounts.clear();
        for (JsonElement element : firm.getAsJsonArray("BusinessAccounts")) {
            JsonObject data = element.getAsJsonObject();
            BusinessAccount account = new BusinessAccount();
            account.identifier = string(data, "Identifier");
            account.name = string(data, "Name");
            account.password = string(data, "Password");
            businessAccounts.put(account.identifier.toUpperCase(), account);
        }
        addableTypes.clear();
        for (JsonElement type : firm.getAsJsonArray("AddablePaymentTypes")) {
            addableTypes.add(type.getAsInt());
        }
        pendingThreeDSecure.clear();
    }

    void register()
    {
        mServer.api("GetPaymentMethods", new JsonArray(), this::getPaymentMethods);
        mServer.api("SetAppDefaultPaymentMethod", null, this::setDefault);
        mServer.api("AppDeletePaymentMethod", null, this::delete);
        mServer.api("SaveCreditCardUsingTransaction", new JsonPrimitive(0), this::saveCardFromForm);
        mServer.api("SaveTalroNoCreditCardUsingToken", new JsonPrimitive(0), this::saveCardFromToken);
        mServer.api("GetVZeroClientToken", null, this::vZeroClientToken);
        mServer.api("AddVZeroPaymentMethod", null, this::addPayPal);
        mServer.api("ValidateNonPurseBookingAccount", null, this::validateBusinessAccount);
        mServer.api("SaveNonPurseBookingAccount", new JsonPrimitive(0), this::saveBusinessAccount);
        mServer.api("GetLoyaltyCardTransactionsFromDate", null, this::loyaltyTransactions);
        mServer.api("TopUpLoyaltyWithCreditCardTransaction", null, this::topUp);
        mServer.binary("ThreeDSecure", this::threeDSecurePage);
    }

    // ---------------------------------------------------------------------------------------
    // for tests and the other endpoint classes

    Method addCash(Account account)
    {
        Method cash = new Method();
        cash.id = mNextId.getAndIncrement();
        cash.type = CASH;
        cash.description = "Cash";
        account.paymentMethods.add(cash);
        account.defaultPaymentMethodId = cash.id;
        return cash;
    }

    /** Saves a card as the app's card form does; throws IllegalArgumentException for a bad card. */
    public Method addCard(Account account, String number, int month, int year)
    {
        synchronized (mServer) {
            try {
                return saveCard(account, number, String.valueOf(month), String.valueOf(year), "123");
            } catch (ApiError error) {
                throw new IllegalArgumentException(error.getMessage());
            }
        }
    }

    public Method method(Account account, int id)
    {
        for (Method method : account.paymentMethods) {
            if (method.id == id) {
                return method;
            }
        }
        return null;
    }

    /** Adds a loyalty transaction and moves the balance. */
    public Transaction credit(Account account, double amount, String description, String type)
    {
        Transaction transaction = new Transaction();
        account.loyaltyBalance = Math.round((account.loyaltyBalance + amount) * 100) / 100.0;
        transaction.amount = amount;
        transaction.balance = account.loyaltyBalance;
        transaction.description = description;
        transaction.type = type;
        transaction.at = ZonedDateTime.now();
        account.loyaltyTransactions.add(transaction);
        return transaction;
    }

    /** Completes the 3-D Secure step of the payment with this PaReq; false when none waits for it. */
    public boolean authoriseThreeDSecure(String paReq)
    {
        synchronized (mServer) {
            Runnable payment = paReq == null ? null : pendingThreeDSecure.remove(paReq);
            if (payment != null) {
                payment.run();
            }
            return payment != null;
        }
    }

    /** Starts a 3-D Secure step: {PaReq, AcsUrl, ThreeDSecurePostPge}. */
    JsonObject startThreeDSecure(String kind, Runnable onAuthorised)
    {
        String paReq = Base64.getEncoder().encodeToString(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
        pendingThreeDSecure.put(paReq, onAuthorised);
        String base = "https://" + StubServer.API + "/TaxiProApi.svc/ThreeDSecure/";
        return obj("PaReq", paReq, "AcsUrl", base + "Acs", "ThreeDSecurePostPge", base + kind);
    }

    JsonObject reference(Method method)
    {
        return method == null ? null : obj("Id", method.id, "Type", method.type);
    }

    Method requireMethod(Account account, JsonObject reference)
    {
        Method method = reference == null ? null : method(account, (int) StubServer.number(string(reference, "Id"), -1));
        if (method == null || method.type != (int) StubServer.number(string(reference, "Type"), -1)) {
            throw new ApiError("Err031", "This payment method was not found.");
        }
        return method;
    }

    // ---------------------------------------------------------------------------------------
    // endpoints

    private Object getPaymentMethods(Call call)
    {
        Account account = mServer.accounts.require(call);
        List<JsonObject> list = new ArrayList<>();
        for (Method method : account.paymentMethods) {
            list.add(obj("PaymentMethod", reference(method),
                    "CreditCardData", method.type == CARD
                            ? obj("CreditCardLastFour", method.lastFour, "CreditCardType", method.cardType, "ExpiryDate", method.expiry)
                            : null,
                    "Description", method.description,
                    "IsDefault", method.id == account.defaultPaymentMethodId,
                    "IsInUse", true));
        }
        for (int type : addableTypes) {
            list.add(obj("PaymentMethod", obj("Id", 0, "Type", type), "CreditCardData", null,
                    "Description", typeName(type), "IsDefault", false, "IsInUse", false));
        }
        return list;
    }

    private Object setDefault(Call call)
    {
        Account account = mServer.accounts.require(call);
        Method method = requireMethod(account, call.obj("paymentMethod"));
        account.defaultPaymentMethodId = method.id;
        return reference(method);
    }

    private Object delete(Call call)
    {
        Account account = mServer.accounts.require(call);
        Method method = requireMethod(account, call.obj("paymentMethod"));
        if (method.type == CASH || method.type == PURSE) {
            throw new ApiError("Err032", "This payment method cannot be removed.");
        }
        account.paymentMethods.remove(method);
        if (account.defaultPaymentMethodId == method.id) {
            for (Method other : account.paymentMethods) {
                if (other.type == CASH) {
                    account.defaultPaymentMethodId = other.id;
                }
            }
        }
        return reference(method);
    }

    private Object saveCardFromForm(Call call)
    {
        Account account = mServer.accounts.require(call);
        return saveCard(account, call.str("creditCardNumber"), call.str("expirationMonth"),
                call.str("expirationYear"), call.str("CVCCode")).id;
    }

    private Method saveCard(Account account, String number, String month, String year, String cvc)
    {
        String digits = trim(number).replaceAll("[\\s-]", "");
        if (!digits.matches("[0-9]{12,19}") || !luhn(digits)) {
            throw new ApiError("Err033", "The card number is not valid.");
        }
        if (!trim(cvc).matches("[0-9]{3,4}")) {
            throw new ApiError("Err034", "The security code (CVC) is not valid.");
        }
        String expiry = expiry(month, year);
        int cardType = cardType(digits);
        String lastFour = digits.substring(digits.length() - 4);
        for (Method other : account.paymentMethods) {
            if (other.type == CARD && lastFour.equals(other.lastFour) && expiry.equals(other.expiry) && other.cardType == cardType) {
                throw new ApiError("Err036", "This card is already saved.");
            }
        }
        Method card = new Method();
        card.id = mNextId.getAndIncrement();
        card.type = CARD;
        card.cardType = cardType;
        card.lastFour = lastFour;
        card.expiry = expiry;
        card.description = brand(cardType) + " ending " + lastFour;
        account.paymentMethods.add(card);
        return card;
    }

    private Object saveCardFromToken(Call call)
    {
        Account account = mServer.accounts.require(call);
        String token = trim(call.str("creditCardToken"));
        String lastFour = trim(call.str("creditCardNumber"));
        if (token.isEmpty() || trim(call.str("consumerToken")).isEmpty()) {
            throw new ApiError("Err037", "The card token is missing.");
        }
        if (!lastFour.matches("[0-9]{4}")) {
            throw new ApiError("Err033", "The card number is not valid.");
        }
        Method card = new Method();
        card.id = mNextId.getAndIncrement();
        card.type = CARD;
        card.cardType = judoCardType((int) StubServer.number(call.str("judoType"), 0));
        card.lastFour = lastFour;
        card.expiry = expiry(call.str("expirationMonth"), call.str("expirationYear"));
        card.cardToken = token;
        card.consumerToken = call.str("consumerToken");
        card.description = brand(card.cardType) + " ending " + lastFour;
        account.paymentMethods.add(card);
        return card.id;
    }

    private Object vZeroClientToken(Call call)
    {
        Account account = mServer.accounts.require(call);
        String fingerprint = UUID.randomUUID().toString().replace("-", "");
        account.vZeroClientToken = Base64.getEncoder().encodeToString(
                obj("version", 2, "authorizationFingerprint", fingerprint, "environment", "sandbox",
                        "merchantId", "stub" + account.id).toString().getBytes(StandardCharsets.UTF_8));
        return account.vZeroClientToken;
    }

    private Object addPayPal(Call call)
    {
        Account account = mServer.accounts.require(call);
        String nonce = trim(call.str("paymentMethodNonce"));
        if (account.vZeroClientToken == null) {
            throw new ApiError("Err038", "No PayPal session was started.");
        }
        if (nonce.isEmpty()) {
            throw new ApiError("Err039", "The PayPal authorisation is missing.");
        }
        for (Method other : account.paymentMethods) {
            if (nonce.equals(other.payPalNonce)) {
                throw new ApiError("Err039", "This PayPal authorisation was already used.");
            }
        }
        Method payPal = new Method();
        payPal.id = mNextId.getAndIncrement();
        payPal.type = PAYPAL;
        payPal.payPalNonce = nonce;
        payPal.description = trim(call.str("description")).isEmpty() ? "PayPal" : trim(call.str("description"));
        account.paymentMethods.add(payPal);
        return reference(payPal);
    }

    private BusinessAccount businessAccount(String identifier, String password)
    {
        BusinessAccount account = businessAccounts.get(trim(identifier).toUpperCase());
        if (account == null || !account.password.equals(password)) {
            throw new ApiError("Err040", "The account number or password is incorrect.");
        }
        return account;
    }

    private Object validateBusinessAccount(Call call)
    {
        mServer.accounts.require(call);
        return businessAccount(call.str("cabExchangeIdentifier"), call.str("password")).name;
    }

    private Object saveBusinessAccount(Call call)
    {
        Account account = mServer.accounts.require(call);
        String identifier = call.has("cabExchangeIdentifer") ? call.str("cabExchangeIdentifer") : call.str("cabExchangeIdentifier");
        BusinessAccount business = businessAccount(identifier, call.str("password"));
        for (Method other : account.paymentMethods) {
            if (business.identifier.equals(other.accountIdentifier)) {
                throw new ApiError("Err041", "This account is already added.");
            }
        }
        Method method = new Method();
        method.id = mNextId.getAndIncrement();
        method.type = ACCOUNT;
        method.accountIdentifier = business.identifier;
        method.description = trim(call.str("accountName")).isEmpty() ? business.name : trim(call.str("accountName"));
        account.paymentMethods.add(method);
        return method.id;
    }

    private Object loyaltyTransactions(Call call)
    {
        Account account = mServer.accounts.require(call);
        ZonedDateTime toDate;
        try {
            toDate = LocalDateTime.parse(trim(call.str("toDate")), TIME).atZone(ZoneId.systemDefault());
        } catch (RuntimeException e) {
            toDate = ZonedDateTime.now();
        }
        List<Transaction> upToDate = new ArrayList<>();
        for (Transaction transaction : account.loyaltyTransactions) {
            if (!transaction.at.isAfter(toDate.plusSeconds(1))) {
                upToDate.add(0, transaction);
            }
        }
        int page = Math.max(0, call.integer("page", 0));
        int pageSize = Math.max(0, call.integer("pageSize", 0));
        List<JsonObject> rows = new ArrayList<>();
        for (int i = page * pageSize; i < Math.min(upToDate.size(), (page + 1) * pageSize); i++) {
            Transaction transaction = upToDate.get(i);
            rows.add(obj("Amount", transaction.amount, "Balance", transaction.balance,
                    "Time", transaction.at.withZoneSameInstant(ZoneOffset.UTC).format(TIME),
                    "LocalTime", transaction.at.withZoneSameInstant(ZoneId.systemDefault()).format(TIME),
                    "Description", transaction.description, "Type", transaction.type));
        }
        return obj("Balance", account.loyaltyBalance, "TotalCount", upToDate.size(), "Transactions", rows);
    }

    private Object topUp(Call call)
    {
        final Account payer = mServer.accounts.require(call);
        Method card = method(payer, (int) StubServer.number(call.str("creditCardId"), -1));
        if (card == null || card.type != CARD) {
            throw new ApiError("Err050", "Please choose a saved card to pay with.");
        }
        final double amount = Math.round(call.dbl("amount", 0) * 100) / 100.0;
        if (amount <= 0 || amount > 500) {
            throw new ApiError("Err052", "Please enter an amount between 0.01 and 500.");
        }
        String email = trim(call.str("friendsEmail"));
        final Account receiver = email.isEmpty() ? payer : mServer.accounts.find(email);
        if (receiver == null) {
            throw new ApiError("Err051", "No account uses this email address.");
        }
        Runnable pay = () -> {
            if (receiver == payer) {
                credit(payer, amount, "Top up with " + card.description, "TopUp");
            } else {
                credit(receiver, amount, "Gift from " + payer.fullName(), "Gift");
            }
        };
        JsonObject threeD = null;
        if (card.threeDSecure) {
            threeD = startThreeDSecure("TopUp", pay);
        } else {
            pay.run();
        }
        return obj("Balance", obj("Value", payer.loyaltyBalance, "Currency", currency),
                "Email", receiver.userName, "SagePayThreeDAuthResult", threeD);
    }

    /**
     * The page the app posts "PaReq=..&AcsUrl=.." to. It completes the payment and redirects to a
     * page whose address says how it went ("ViewBooking"/"SagePayAuthorized" or
     * "termurl"/"SagePayUnauthorized", as the app's 3-D Secure screen reads them).
     */
    private Object threeDSecurePage(Call call)
    {
        String kind = call.path.isEmpty() ? "" : call.path.get(0);
        String base = "https://" + StubServer.API + "/TaxiProApi.svc/ThreeDSecure/";
        Raw page;
        // Any post with a PaReq that is still waiting is authorised at once and redirected. In the
        // real 3-D Secure flow, the cardholder must first pass the card issuer's own check. The
        // issuer's access control server then returns a signed PaRes. This stub shows no issuer
        // step and never creates or checks a PaRes.
        if ("Booking".equals(kind) || "TopUp".equals(kind)) {
            String paReq = call.str("PaReq");
            Bookings.Booking booking = mServer.bookings.pendingThreeDSecure(paReq);
            boolean authorised = authoriseThreeDSecure(paReq);
            String target = "Booking".equals(kind)
                    ? (authorised ? base + "ViewBooking/" + (booking == null ? "" : booking.id) : base + "termurl")
                    : (authorised ? base + "SagePayAuthorized" : base + "SagePayUnauthorized");
            page = new Raw(302, "text/html", new byte[0]);
            page.headers.put("Location", target);
        } else {
            page = new Raw(200, "text/html; charset=utf-8",
                    ("<html><body><p>" + kind + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
        }
        return page;
    }

    // ---------------------------------------------------------------------------------------

    static boolean luhn(String digits)
    {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    /** "MM/yy" from a month and a 2- or 4-digit year; an ERROR reply when invalid or past. */
    private static String expiry(String month, String year)
    {
        int m = (int) StubServer.number(month, -1);
        int y = (int) StubServer.number(year, -1);
        if (y >= 0 && y < 100) {
            y += 2000;
        }
        if (m < 1 || m > 12 || y < 2000) {
            throw new ApiError("Err035", "The expiry date is not valid.");
        }
        if (LocalDate.of(y, m, 1).plusMonths(1).isBefore(LocalDate.now().plusDays(1))) {
            throw new ApiError("Err035", "This card has expired.");
        }
        return String.format("%02d/%02d", m, y % 100);
    }

    static int cardType(String digits)
    {
        int two = Integer.parseInt(digits.substring(0, 2));
        int four = Integer.parseInt(digits.substring(0, 4));
        if (digits.startsWith("4")) {
            return VISA;
        } else if ((two >= 51 && two <= 55) || (four >= 2221 && four <= 2720)) {
            return MASTERCARD;
        } else if (two == 34 || two == 37) {
            return AMEX;
        } else if (two == 36 || two == 38 || (four >= 3000 && four <= 3059)) {
            return DINERS_CLUB;
        } else if (digits.startsWith("6011") || two == 65 || (four >= 6440 && four <= 6499)) {
            return DISCOVER;
        }
        return MAESTRO;
    }

    /** The card SDK's card type numbers mapped to the app's. */
    private static int judoCardType(int judoType)
    {
        switch (judoType) {
            case 1: case 3: case 11: case 13:
                return VISA;
            case 2: case 12:
                return MASTERCARD;
            case 8:
                return AMEX;
            case 10:
                return MAESTRO;
            case 14:
                return DISCOVER;
            case 17:
                return DINERS_CLUB;
            default:
                return 0;
        }
    }

    static String brand(int cardType)
    {
        switch (cardType) {
            case MASTERCARD: return "Mastercard";
            case AMEX: return "American Express";
            case DISCOVER: return "Discover";
            case MAESTRO: return "Maestro";
            case DINERS_CLUB: return "Diners Club";
            case VISA: return "Visa";
            default: return "Card";
        }
    }

    static String typeName(int type)
    {
        switch (type) {
            case CASH: return "Cash";
            case CARD: return "Credit or debit card";
            case PAYPAL: return "PayPal";
            case ACCOUNT: return "Business account";
            default: return "Account";
        }
    }
}
