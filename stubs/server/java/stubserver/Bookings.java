// Stand-in for the taxi firm's API server: vehicle markers around the point asked about, offers
// priced from the trip's driving distance, bookings made from them (list, get, cancel, release,
// rate, recent destinations, loyalty credit used when the search asks for it), the car assigned to
// a booking and its driver, the car moving towards the pickup (then the destination) on each
// location poll, and the status events the app polls.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.Accounts.Account;
import static stubserver.Accounts.trim;
import static stubserver.StubServer.ApiError;
import static stubserver.StubServer.Call;
import static stubserver.StubServer.Raw;
import static stubserver.StubServer.Reply;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.string;

/**
 * Keeps offers, bookings, status events and a fleet of drivers loaded by reset() from the firm's
 * JSON, and answers the booking endpoints that register() binds. A search prices the trip from
 * driving distance, tariff, vehicle factor and promotion percent and stores an Offer; confirming
 * it at that price makes a Booking, which waits in UNKNOWN while a 3-D Secure card step is
 * pending. Test methods move a booking on, each step appending an Event that GetAppEventsForUser
 * returns past lastUpdate, and each GetCarLocation poll steps the car carStepMetres towards its
 * pickup or destination, arriving or completing on reaching it.
 */
public class Bookings
{
    public static final String CONFIRMED = "CONFIRMED";
    public static final String BOOKED_NOT_ACTIVE = "BOOKEDNOTACTIVE";
    public static final String BOOKED_ACTIVE = "BOOKEDACTIVE";
    public static final String DISPATCHED = "DISPATCHED";
    public static final String VEHICLE_ARRIVED = "VEHICLEARRIVED";
    public static final String PASSENGER_ON_BOARD = "PASSENGERONBOARD";
    public static final String COMPLETED = "COMPLETED";
    public static final String CANCELLED = "CANCELLED";
    /** A booking whose card payment still waits for its 3-D Secure step. */
    public static final String UNKNOWN = "UNKNOWN";

    /** BookingType ordinals the app sends. */
    static final int PRE_BOOK = 3;

    public static class Driver
    {
        public String forename;
        public String surname;
        public String telephone;
        public String callSign;
        public String make;
        public String model;
        public String colour;
        public String registration;
        public String licence;
        public int vehicleType;
    }

    public static class Offer
    {
        public int id;
        public int accountId;
        public JsonObject from;
        public JsonObject to;
        public double[] pickup;
        public double[] destination;
        public double price;
        public double preAuthPrice;
        public String pricingMethod;
        public int vehicleSpecification;
        public Payments.Method paymentMethod;
        public boolean asap;
        public ZonedDateTime pickupAt;
        public long etaSeconds;
        public String driverNote;
        public String promotionCode;
        /** The search asked to pay with the rider's loyalty credit. */
        public boolean useLoyalty;
        public boolean used;
    }

    public static class Booking
    {
        public int id;
        public int accountId;
        public Offer offer;
        public String status;
        public ZonedDateTime bookedAt;
        public String pickupMessage;
        public JsonObject flight;
        public boolean released;
        public Driver driver;
        public double carLatitude;
        public double carLongitude;
        public double carHeading;
        public int rating = -1;
        public String feedback;
        /** Paid in part or whole with loyalty credit. */
        public boolean hasLoyalty;
        /** {PaReq, AcsUrl, ThreeDSecurePostPge} while the card's 3-D Secure step is pending. */
        public JsonObject threeDSecure;
    }

    public static class Event
    {
        public int id;
        public int accountId;
        public int bookingId;
        public String type;
        public String message;
        public String statusLabel;
        public ZonedDateTime at;
    }

    public final Map<Integer, Booking> byId = new ConcurrentHashMap<>();
    public final Map<Integer, Offer> offers = new ConcurrentHashMap<>();
    public final List<Event> events = new CopyOnWriteArrayList<>();
    public final List<Driver> fleet = new CopyOnWriteArrayList<>();
    /** Promotion code to percent off. */
    public final Map<String, Integer> promotionCodes = new ConcurrentHashMap<>();
    /** False: no car shows on the map, searches find none and confirming answers Err007. */
    public volatile boolean carsAvailable = true;
    /** How far a dispatched car moves on each GetCarLocation poll (0 keeps it still). */
    public volatile double carStepMetres = 250;
    /** Added to a free car's driving time in ETAs: the time it takes to accept and set off. */
    public volatile long setOffSeconds = 60;
    /** How far from the pickup a car starts when dispatched. */
    public volatile double dispatchDistanceMetres = 1500;
    public volatile double baseFare;
    public volatile double perKm;
    public volatile double minimumFare;
    public volatile double preAuthFactor;
    public final Map<Integer, Double> vehicleFactors = new ConcurrentHashMap<>();
    public volatile String vendorName;
    public volatile String vendorPhone;
    public volatile String vendorId;
    public volatile String agentId;

    private static final DateTimeFormatter DATE_TIME = Maps.DATE_TIME;
    private static final Pattern REQUEST_DATE = Pattern.compile("(\\d{4}-\\d{2}-\\d{2})[ T](\\d{2}:\\d{2}:\\d{2})(\\.\\d+)?\\s*([+-]\\d{2}:?\\d{2}|Z)?");
    private static final String[] STARS = {"ZeroStar", "OneStar", "TwoStar", "ThreeStar", "FourStar", "FiveStar"};

    private final StubServer mServer;
    private final AtomicInteger mNextBooking = new AtomicInteger(30001);
    private final AtomicInteger mNextOffer = new AtomicInteger(7001);
    private final AtomicInteger mNextEvent = new AtomicInteger(1);

    Bookings(StubServer server)
    {
        mServer = server;
    }

    void reset(JsonObject firm)
    {
        byId.clear();
        offers.clear();
        events.clear();
        carsAvailable = true;
        carStepMetres = 250;
        dispatchDistanceMetres = 1500;
        setOffSeconds = 60;
        vendorName = string(firm, "VendorName");
        vendorPhone = string(firm, "VendorPhone");
        vendorId = string(firm, "VendorId");
        agentId = string(firm, "AgentId");
        JsonObject tariff = firm.getAsJsonObject("Tariff");
        baseFare = tariff.get("BaseFare").getAsDouble();
        perKm = tariff.get("PerKm").getAsDouble();
        minimumFare = tariff.get("MinimumFare").getAsDouble();
        preAuthFactor = tariff.get("PreAuthFactor").getAsDouble();
        vehicleFactors.clear();
        for (Map.Entry<String, JsonElement> factor : tariff.getAsJsonObject("VehicleFactors").entrySet()) {
            vehicleFactors.put(Integer.parseInt(factor.getKey()), factor.getValue().getAsDouble());
        }
        promotionCodes.clear();
        for (Map.Entry<String, JsonElement> code : firm.getAsJsonObject("PromotionCodes").entrySet()) {
            promotionCodes.put(code.getKey().toUpperCase(), code.getValue().getAsInt());
        }
        fleet.clear();
        for (JsonElement element : firm.getAsJsonArray("Fleet")) {
            JsonObject data = element.getAsJsonObject();
            Driver driver = new Driver();
            driver.forename = string(data, "Forename");
            driver.surname = string(data, "Surname");
            driver.telephone = string(data, "Telephone");
            driver.callSign = string(data, "CallSign");
            driver.make = string(data, "Make");
            driver.model = string(data, "Model");
            driver.colour = string(data, "Colour");
            driver.registration = string(data, "Registration");
            driver.licence = string(data, "Licence");
            driver.vehicleType = data.get("VehicleType").getAsInt();
            fleet.add(driver);
        }
    }

    void register()
    {
        mServer.api("GetVehicleMarkers", null, this::vehicleMarkers);
        mServer.api("SearchBestOfferPapp3", obj(), this::searchBestOffer);
        mServer.api("AppConfirmOffer", null, this::confirmOffer);
        mServer.api("GetAppBookingListForUser", new JsonArray(), this::bookingList);
        mServer.api("GetAppBookingById", null, this::bookingById);
        mServer.api("AppCancelBooking", obj("BookingId", 0, "Success", false), this::cancel);
        mServer.api("ReleaseBooking", new JsonPrimitive(false), this::release);
        mServer.api("GetCarDetails", null, this::carDetails);
        mServer.api("GetCarLocation", null, this::carLocation);
        mServer.api("GetAppEventsForUser", null, this::appEvents);
        mServer.api("RateJourney", new JsonPrimitive(false), this::rate);
        mServer.api("GetAppRecents", new JsonArray(), this::recents);
        mServer.binary("GetDriverImageForBooking", this::driverImage);
    }

    // ---------------------------------------------------------------------------------------
    // for tests: move a booking along (each step adds the status event the app polls for)

    /** Assigns a car of the booking's vehicle type, placed dispatchDistanceMetres from the pickup. */
    public Booking dispatch(int bookingId)
    {
        synchronized (mServer) {
            Booking booking = byId.get(bookingId);
            Offer offer = booking.offer;
            booking.driver = freeDriver(offer.vehicleSpecification);
            double bearing = (fleet.indexOf(booking.driver) * 137.5 + 20) % 360;
            double[] car = Maps.move(offer.pickup[0], offer.pickup[1], bearing, dispatchDistanceMetres);
            booking.carLatitude = car[0];
            booking.carLongitude = car[1];
            booking.carHeading = Maps.bearing(car[0], car[1], offer.pickup[0], offer.pickup[1]);
            booking.status = DISPATCHED;
            Driver d = booking.driver;
            event(booking, "BookingDispatched", "Your car is on its way: " + d.colour + " " + d.make + " " + d.model + ", " + d.registration);
            return booking;
        }
    }

    public Booking arrive(int bookingId)
    {
        synchronized (mServer) {
            Booking booking = byId.get(bookingId);
            if (booking.driver == null) {
                dispatch(bookingId);
            }
            booking.carLatitude = booking.offer.pickup[0];
            booking.carLongitude = booking.offer.pickup[1];
            booking.status = VEHICLE_ARRIVED;
            event(booking, "VehicleArrived", "Your car has arrived");
            return booking;
        }
    }

    public Booking passengerOnBoard(int bookingId)
    {
        synchronized (mServer) {
            Booking booking = byId.get(bookingId);
            if (!VEHICLE_ARRIVED.equals(booking.status)) {
                arrive(bookingId);
            }
            booking.status = PASSENGER_ON_BOARD;
            event(booking, "PassengerOnBoard", "Enjoy your journey");
            return booking;
        }
    }

    public Booking complete(int bookingId)
    {
        synchronized (mServer) {
            Booking booking = byId.get(bookingId);
            if (booking.offer.destination != null) {
                booking.carLatitude = booking.offer.destination[0];
                booking.carLongitude = booking.offer.destination[1];
            }
            booking.status = COMPLETED;
            event(booking, "BookingCompleted", "Your journey is complete");
            return booking;
        }
    }

    /** The operator cancels the booking (the user is told by an event). */
    public Booking cancelByOperator(int bookingId)
    {
        synchronized (mServer) {
            Booking booking = byId.get(bookingId);
            booking.status = CANCELLED;
            event(booking, "BookingCancelled", "Your booking has been cancelled");
            return booking;
        }
    }

    /** The next status: confirmed/booked, dispatched, arrived, on board, completed. */
    public Booking advance(int bookingId)
    {
        synchronized (mServer) {
            String status = byId.get(bookingId).status;
            if (DISPATCHED.equals(status)) {
                return arrive(bookingId);
            } else if (VEHICLE_ARRIVED.equals(status)) {
                return passengerOnBoard(bookingId);
            } else if (PASSENGER_ON_BOARD.equals(status)) {
                return complete(bookingId);
            }
            return dispatch(bookingId);
        }
    }

    public void moveCar(int bookingId, double latitude, double longitude)
    {
        synchronized (mServer) {
            Booking booking = byId.get(bookingId);
            booking.carHeading = Maps.bearing(booking.carLatitude, booking.carLongitude, latitude, longitude);
            booking.carLatitude = latitude;
            booking.carLongitude = longitude;
        }
    }

    public List<Booking> of(Account account)
    {
        List<Booking> list = new ArrayList<>();
        for (Booking booking : byId.values()) {
            if (booking.accountId == account.id) {
                list.add(booking);
            }
        }
        list.sort(Comparator.comparingInt(b -> b.id));
        return list;
    }

    /** The account's latest booking that is not finished, or null. */
    public Booking activeBooking(Account account)
    {
        Booking active = null;
        for (Booking booking : of(account)) {
            if (isActive(booking)) {
                active = booking;
            }
        }
        return active;
    }

    Booking pendingThreeDSecure(String paReq)
    {
        for (Booking booking : byId.values()) {
            if (booking.threeDSecure != null && string(booking.threeDSecure, "PaReq").equals(paReq)) {
                return booking;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------
    // vehicles and offers

    private List<Driver> driversOfType(int vehicleSpecification)
    {
        List<Driver> drivers = new ArrayList<>();
        for (Driver driver : fleet) {
            if (vehicleSpecification <= 0 || driver.vehicleType == vehicleSpecification) {
                drivers.add(driver);
            }
        }
        return carsAvailable ? drivers : new ArrayList<>();
    }

    private Driver freeDriver(int vehicleSpecification)
    {
        List<Driver> drivers = driversOfType(vehicleSpecification);
        if (drivers.isEmpty()) {
            drivers = new ArrayList<>(fleet);
        }
        for (Driver driver : drivers) {
            boolean busy = false;
            for (Booking booking : byId.values()) {
                busy |= booking.driver == driver && isActive(booking);
            }
            if (!busy) {
                return driver;
            }
        }
        return drivers.get(0);
    }

    /** Where car i of the fleet stands around a point: spread round it, 250 m and more away. */
    private static double[] carAround(double lat, double lng, int i, double radius)
    {
        return Maps.move(lat, lng, (i * 137.5 + 20) % 360, Math.min(radius * 0.9, 250 + 300 * i));
    }

    private long etaSeconds(double[] from, double[] to)
    {
        return mServer.maps.drivingSeconds(Maps.drivingMetres(from, to));
    }

    private Object vehicleMarkers(Call call)
    {
        double lat = call.dbl("latitude", 0);
        double lng = call.dbl("longitude", 0);
        double radius = call.dbl("radius", 10000);
        int number = call.integer("number", 0);
        List<Driver> drivers = driversOfType(call.integer("vehicleSpecification", 0));
        List<JsonObject> markers = new ArrayList<>();
        long total = 0;
        long min = Long.MAX_VALUE;
        long max = 0;
        String now = LocalDateTime.now().format(DATE_TIME);
        for (int i = 0; i < drivers.size() && (number <= 0 ? i < 5 : i < number); i++) {
            Driver driver = drivers.get(i);
            double[] car = carAround(lat, lng, fleet.indexOf(driver), radius);
            long eta = etaSeconds(car, new double[]{lat, lng}) + setOffSeconds;
            total += eta;
            min = Math.min(min, eta);
            max = Math.max(max, eta);
            markers.add(obj("Latitude", car[0], "Longitude", car[1], "Heading", Maps.bearing(car[0], car[1], lat, lng),
                    "UpdateTime", now, "Callsign", driver.callSign, "VendorId", vendorId, "Registration", driver.registration,
                    "PlateNumber", driver.licence, "Speed", "0", "VehicleType", driver.vehicleType, "VehicleCategory", vehicleName(driver.vehicleType)));
        }
        int average = markers.isEmpty() ? 0 : (int) (total / markers.size());
        return obj("AverageEta", average, "VehicleMarkers", markers,
                "ETA", markers.isEmpty() ? null : obj("AverageETAInSeconds", average, "MinimumAsapETAInSeconds", min,
                        "MaximumAsapETAInSeconds", max, "SpecificBookingAllowed", true));
    }

    /** The name of a vehicle type from the VehicleSpecifications preference. */
    String vehicleName(int id)
    {
        String specifications = mServer.preferences.value("VehicleSpecifications");
        if (specifications != null) {
            for (JsonElement element : new JsonParser().parse(specifications).getAsJsonArray()) {
                JsonObject specification = element.getAsJsonObject();
                if (specification.get("id").getAsInt() == id) {
                    return string(specification, "name");
                }
            }
        }
        return null;
    }

    private static double[] point(JsonObject address)
    {
        if (address == null) {
            return null;
        }
        for (String[] keys : new String[][]{{"Latitude", "Longitude"}, {"latitude", "longitude"}, {"mLatitude", "mLongitude"}}) {
            double lat = StubServer.number(string(address, keys[0]), Double.NaN);
            double lng = StubServer.number(string(address, keys[1]), Double.NaN);
            if (!Double.isNaN(lat) && !Double.isNaN(lng) && (lat != 0 || lng != 0)) {
                return new double[]{lat, lng};
            }
        }
        return null;
    }

    /** A BookingAddress made from the address the app sent. */
    private static JsonObject bookingAddress(JsonObject sent, double[] point)
    {
        if (sent == null || point == null) {
            return null;
        }
        JsonObject address = obj("AddressId", 0, "Latitude", point[0], "Longitude", point[1]);
        for (String key : new String[]{"FirstLine", "SecondLine", "OriginalFirstLine", "Locality", "SubLocality", "Thoroughfare", "Source", "Postcode", "Country"}) {
            address.addProperty(key, string(sent, key));
        }
        return address;
    }

    private static ZonedDateTime requestDate(String text)
    {
        Matcher match = REQUEST_DATE.matcher(trim(text));
        if (!match.find()) {
            return null;
        }
        LocalDateTime local = LocalDateTime.parse(match.group(1) + "T" + match.group(2));
        String offset = match.group(4);
        if (offset == null) {
            return local.atZone(ZoneId.systemDefault());
        }
        if (!offset.equals("Z") && !offset.contains(":")) {
            offset = offset.substring(0, 3) + ":" + offset.substring(3);
        }
        return OffsetDateTime.of(local, ZoneOffset.of(offset)).atZoneSameInstant(ZoneId.systemDefault());
    }

    private double price(Offer offer, int discountPercent)
    {
        if (offer.destination == null) {
            return 0;
        }
        double km = Maps.drivingMetres(offer.pickup, offer.destination) / 1000;
        Double factor = vehicleFactors.get(offer.vehicleSpecification);
        double fare = Math.max(minimumFare, baseFare + perKm * km) * (factor == null ? 1 : factor);
        fare = fare * (100 - discountPercent) / 100;
        return Math.round(fare * 10) / 10.0;
    }

    private Object searchBestOffer(Call call)
    {
        Account account = mServer.accounts.require(call);
        Offer offer = new Offer();
        offer.accountId = account.id;
        JsonObject sentPickup = call.obj("pickupAddress");
        JsonObject sentDestination = call.obj("destinationAddress");
        offer.pickup = point(sentPickup);
        if (offer.pickup == null) {
            throw new ApiError("Err070", "Please choose a pickup address.", obj());
        }
        offer.destination = point(sentDestination);
        offer.from = bookingAddress(sentPickup, offer.pickup);
        offer.to = bookingAddress(sentDestination, offer.destination);
        offer.vehicleSpecification = call.integer("vehicleSpecification", 0);
        offer.driverNote = call.str("driverNote");
        offer.useLoyalty = call.bool("useLoyalty");
        offer.paymentMethod = call.obj("paymentType") != null
                ? mServer.payments.method(account, (int) StubServer.number(string(call.obj("paymentType"), "Id"), -1))
                : mServer.payments.method(account, account.defaultPaymentMethodId);
        if (offer.paymentMethod == null) {
            throw new ApiError("Err031", "This payment method was not found.", obj());
        }
        ZonedDateTime now = ZonedDateTime.now();
        ZonedDateTime pickupAt = requestDate(call.str("pickUpDate"));
        offer.asap = call.integer("bookingType", 1) != PRE_BOOK || pickupAt == null || pickupAt.isBefore(now.plusMinutes(15));
        offer.pickupAt = offer.asap ? now : pickupAt;

        JsonObject content = obj("OfferId", 0, "Price", 0, "PreAuthPrice", 0, "Currency", mServer.payments.currency,
                "VendorName", vendorName, "VendorPhone", vendorPhone, "CabExchangeVendorId", vendorId, "AgentFleetId", agentId,
                "VehicleType", vehicleName(offer.vehicleSpecification), "VehicleCategory", vehicleName(offer.vehicleSpecification),
                "Surcharge", "0.00", "Gratuitity", "0.00", "Luggage", 0, "IsAvailable", false, "IsChanged", "false",
                "PaymentIsSecuredOnline", offer.paymentMethod.type == Payments.CARD || offer.paymentMethod.type == Payments.PAYPAL);

        String code = trim(call.str("loyaltyCardNumber")).toUpperCase();
        Integer discount = code.isEmpty() ? Integer.valueOf(0) : promotionCodes.get(code);
        List<Driver> drivers = driversOfType(offer.vehicleSpecification);
        if (discount == null) {
            content.addProperty("FailureCode", "70");
            content.addProperty("FailureReason", "This promotion code does not exist.");
            return content;
        }
        if (!offer.asap && pickupAt.isBefore(now.minusMinutes(5))) {
            content.addProperty("FailureCode", "Err075");
            content.addProperty("FailureReason", "The pickup time is in the past.");
            return content;
        }
        if (offer.asap && drivers.isEmpty()) {
            content.addProperty("FailureCode", "Err007");
            content.addProperty("FailureReason", "No cars are available at the moment.");
            return content;
        }
        long eta = Long.MAX_VALUE;
        for (Driver driver : drivers) {
            eta = Math.min(eta, etaSeconds(carAround(offer.pickup[0], offer.pickup[1], fleet.indexOf(driver), 10000), offer.pickup) + setOffSeconds);
        }
        offer.etaSeconds = drivers.isEmpty() ? 0 : eta;
        offer.promotionCode = code.isEmpty() ? null : code;
        offer.price = price(offer, discount);
        offer.pricingMethod = offer.destination == null ? "estimated" : "fixed";
        boolean online = offer.paymentMethod.type == Payments.CARD || offer.paymentMethod.type == Payments.PAYPAL;
        offer.preAuthPrice = online ? Math.round(Math.max(offer.price, minimumFare) * preAuthFactor * 100) / 100.0 : 0;
        offer.id = mNextOffer.getAndIncrement();
        offers.put(offer.id, offer);

        content.addProperty("OfferId", offer.id);
        content.addProperty("SearchId", String.valueOf(offer.id));
        content.addProperty("Price", offer.price);
        content.addProperty("PreAuthPrice", offer.preAuthPrice);
        content.addProperty("PricingMethod", offer.pricingMethod);
        content.addProperty("EtaSeconds", String.valueOf(offer.etaSeconds));
        content.addProperty("EtaInSeconds", String.valueOf(offer.etaSeconds));
        content.addProperty("IsAvailable", true);
        content.addProperty("Promotions", offer.promotionCode);
        content.addProperty("PickupMessage", pickupMessage(offer, null));
        return content;
    }

    /** Airport pickups: the car is sent when the passenger says they are ready (ReleaseBooking). */
    private String pickupMessage(Offer offer, JsonObject flight)
    {
        boolean airport = flight != null;
        for (Maps.Address address : mServer.maps.nearest(offer.pickup[0], offer.pickup[1], 300)) {
            airport |= address.types.contains("airport");
        }
        return airport ? "Please tell us when you have collected your luggage and we will send your car." : null;
    }

    private Object confirmOffer(Call call)
    {
        Account account = mServer.accounts.require(call);
        Offer offer = offers.get(call.integer("offerId", 0));
        if (offer == null || offer.accountId != account.id || offer.used) {
            throw new ApiError("Err071", "This offer is no longer available. Please search again.");
        }
        if (Math.abs(call.dbl("price", -1) - offer.price) > 0.005) {
            throw new ApiError("Err072", "The price of this journey has changed. Please search again.");
        }
        if (offer.asap && driversOfType(offer.vehicleSpecification).isEmpty()) {
            throw new ApiError("Err007", "Sorry, no car is available for this journey.");
        }
        Payments.Method payment = mServer.payments.method(account, offer.paymentMethod.id);
        if (payment == null) {
            throw new ApiError("Err031", "This payment method was not found.");
        }
        if (payment.type == Payments.CARD && "CV2".equalsIgnoreCase(mServer.preferences.value("CreditCardSecurityCheck"))
                && !trim(call.str("cv2")).matches("[0-9]{3,4}")) {
            throw new ApiError("Err073", "Please enter the card's security code.");
        }
        offer.used = true;
        final Booking booking = new Booking();
        booking.id = mNextBooking.getAndIncrement();
        booking.accountId = account.id;
        booking.offer = offer;
        booking.bookedAt = ZonedDateTime.now();
        booking.flight = call.obj("flightDetails");
        booking.pickupMessage = pickupMessage(offer, booking.flight);
        final String status = booking.pickupMessage != null || !offer.asap ? BOOKED_NOT_ACTIVE : CONFIRMED;
        byId.put(booking.id, booking);
        // Once confirmed, loyalty credit pays what it covers of the price, if the search asked for it.
        Runnable confirm = () -> {
            booking.status = status;
            booking.threeDSecure = null;
            if (offer.useLoyalty && account.loyaltyBalance > 0) {
                mServer.payments.credit(account, -Math.min(account.loyaltyBalance, offer.price), "Trip " + booking.id, "Trip");
                booking.hasLoyalty = true;
            }
        };
        if (payment.type == Payments.CARD && payment.threeDSecure) {
            booking.status = UNKNOWN;
            booking.threeDSecure = mServer.payments.startThreeDSecure("Booking", confirm);
            return new Reply("ERROR", "Err074", "Your card needs to be authorised for this booking.", null, content(booking));
        }
        confirm.run();
        return content(booking);
    }

    private JsonObject content(Booking booking)
    {
        Offer offer = booking.offer;
        Driver d = booking.driver;
        return obj("BookingId", booking.id,
                "BookingReference", "V" + vendorId + "-A" + agentId + "-" + booking.id,
                "JobNumber", booking.id,
                "AuthorizationReference", agentId + "-" + vendorId + "-" + booking.id,
                "BookingDate", local(booking.bookedAt), "utcBookingDate", utc(booking.bookedAt),
                "PickUpDate", local(offer.pickupAt), "LocalPickupDate", local(offer.pickupAt), "utcPickUpDate", utc(offer.pickupAt),
                "PickUpASAP", offer.asap,
                "FromAddress", offer.from, "ToAddress", offer.to,
                "Price", offer.price, "ConfirmedPrice", offer.price, "Currency", mServer.payments.currency,
                "PricingMethod", offer.pricingMethod,
                "Status", booking.status, "StatusLabel", statusLabel(booking.status),
                "VehicleSpecification", vehicleName(offer.vehicleSpecification),
                "VehicleDetails", d == null ? null : vehicle(booking),
                "VendorName", vendorName, "VendorPhone", vendorPhone, "CabExchangeVendorId", vendorId,
                "PaymentMethod", mServer.payments.reference(offer.paymentMethod), "PaymentType", offer.paymentMethod.type,
                "PickupMessage", booking.released ? null : booking.pickupMessage,
                "PickupMessageLabel", booking.pickupMessage == null || booking.released ? null : "I'm ready",
                "ThreeDAuthResult", booking.threeDSecure,
                "HasLoyalty", booking.hasLoyalty, "IsAvailable", true, "IsChanged", false);
    }

    private JsonObject vehicle(Booking booking)
    {
        Driver d = booking.driver;
        double[] target = target(booking);
        double metres = target == null ? 0 : Maps.distance(booking.carLatitude, booking.carLongitude, target[0], target[1]);
        return obj("BookingId", booking.id, "BookingReference", "V" + vendorId + "-A" + agentId + "-" + booking.id,
                "AuthorizationReference", agentId + "-" + vendorId + "-" + booking.id,
                "CabExchangeVendorId", vendorId, "CarDetailsId", fleet.indexOf(d) + 1,
                "DriverForename", d.forename, "DriverSurname", d.surname, "DriverTelephoneNumber", d.telephone,
                "DriverCallSign", d.callSign, "VehicleCallSign", d.callSign, "TaxiLicenceNumber", d.licence,
                "VehicleMake", d.make, "VehicleModel", d.model, "VehicleColour", d.colour, "VehicleRegistrationNumber", d.registration,
                "EtaSeconds", target == null ? 0 : etaSeconds(new double[]{booking.carLatitude, booking.carLongitude}, target),
                "Distance", Math.round(metres),
                "Heading", booking.carHeading, "LocationLatitude", booking.carLatitude, "LocationLongitude", booking.carLongitude,
                "LocationDateTime", LocalDateTime.now().format(DATE_TIME));
    }

    /** Where the car is heading: the pickup, then (on board) the destination. */
    private static double[] target(Booking booking)
    {
        if (DISPATCHED.equals(booking.status)) {
            return booking.offer.pickup;
        }
        if (PASSENGER_ON_BOARD.equals(booking.status)) {
            return booking.offer.destination;
        }
        return VEHICLE_ARRIVED.equals(booking.status) ? booking.offer.pickup : null;
    }

    private void stepCar(Booking booking)
    {
        double[] target = target(booking);
        if (target == null || VEHICLE_ARRIVED.equals(booking.status) || carStepMetres <= 0) {
            return;
        }
        double remaining = Maps.distance(booking.carLatitude, booking.carLongitude, target[0], target[1]);
        if (remaining <= carStepMetres) {
            booking.carLatitude = target[0];
            booking.carLongitude = target[1];
            if (DISPATCHED.equals(booking.status)) {
                arrive(booking.id);
            } else {
                complete(booking.id);
            }
        } else {
            booking.carHeading = Maps.bearing(booking.carLatitude, booking.carLongitude, target[0], target[1]);
            double[] next = Maps.move(booking.carLatitude, booking.carLongitude, booking.carHeading, carStepMetres);
            booking.carLatitude = next[0];
            booking.carLongitude = next[1];
        }
    }

    // ---------------------------------------------------------------------------------------
    // booking endpoints

    private Booking booking(Call call, Account account)
    {
        Booking booking = byId.get(call.integer("bookingId", 0));
        if (booking == null || booking.accountId != account.id) {
            throw new ApiError("Err081", "This booking was not found.");
        }
        return booking;
    }

    private Object bookingList(Call call)
    {
        Account account = mServer.accounts.require(call);
        List<Booking> list = new ArrayList<>();
        for (Booking booking : of(account)) {
            if (!UNKNOWN.equals(booking.status)) {
                list.add(booking);
            }
        }
        if (!"false".equalsIgnoreCase(call.str("orderByDate"))) {
            list.sort(Comparator.comparing((Booking b) -> b.offer.pickupAt).reversed());
        }
        int pageSize = call.integer("pageSize", 10) <= 0 ? 10 : call.integer("pageSize", 10);
        int page = Math.max(1, call.integer("page", 1));
        List<JsonObject> rows = new ArrayList<>();
        for (int i = (page - 1) * pageSize; i < Math.min(list.size(), page * pageSize); i++) {
            rows.add(content(list.get(i)));
        }
        return rows;
    }

    private Object bookingById(Call call)
    {
        return content(booking(call, mServer.accounts.require(call)));
    }

    private Object cancel(Call call)
    {
        Account account = mServer.accounts.require(call);
        int id = call.integer("bookingId", 0);
        Booking booking = byId.get(id);
        if (booking == null || booking.accountId != account.id) {
            throw new ApiError("Err081", "This booking was not found.", obj("BookingId", id, "Success", false));
        }
        if (!isActive(booking)) {
            throw new ApiError("Err080", "This booking can no longer be cancelled.", obj("BookingId", id, "Success", false));
        }
        booking.status = CANCELLED;
        booking.threeDSecure = null;
        return obj("BookingId", id, "Success", true);
    }

    private Object release(Call call)
    {
        Booking booking = booking(call, mServer.accounts.require(call));
        String status = booking.status;
        if (booking.pickupMessage == null || booking.released
                || !(CONFIRMED.equals(status) || BOOKED_ACTIVE.equals(status) || BOOKED_NOT_ACTIVE.equals(status))) {
            throw new ApiError("Err082", "This booking cannot be released now.");
        }
        booking.released = true;
        booking.status = BOOKED_ACTIVE;
        return true;
    }

    private Object carDetails(Call call)
    {
        Booking booking = booking(call, mServer.accounts.require(call));
        if (booking.driver == null || !hasCar(booking)) {
            throw new ApiError("Err083", "No car has been assigned to this booking yet.");
        }
        return vehicle(booking);
    }

    private Object carLocation(Call call)
    {
        Booking booking = booking(call, mServer.accounts.require(call));
        if (booking.driver == null || !hasCar(booking)) {
            throw new ApiError("Err083", "No car has been assigned to this booking yet.");
        }
        stepCar(booking);
        JsonObject vehicle = vehicle(booking);
        return obj("EtaSeconds", vehicle.get("EtaSeconds"), "LocationLatitude", booking.carLatitude,
                "LocationLongitude", booking.carLongitude, "Heading", booking.carHeading, "Distance", vehicle.get("Distance"),
                "VehicleCallSign", booking.driver.callSign, "Speed", carStepMetres > 0 && target(booking) != null ? 30 : 0,
                "LocationDateTime", LocalDateTime.now().format(DATE_TIME));
    }

    private Object appEvents(Call call)
    {
        Account account = mServer.accounts.require(call);
        long last = (long) call.dbl("lastUpdate", 0);
        List<JsonObject> list = new ArrayList<>();
        long lastEvent = Math.max(last, 0);
        for (Event event : events) {
            if (event.accountId == account.id && event.id > last) {
                list.add(obj("BookingId", event.bookingId, "EventId", event.id, "EventMessage", event.message,
                        "EventStatusLabel", event.statusLabel, "EventTime", local(event.at), "EventType", event.type,
                        "DisplayEventToUser", true));
                lastEvent = Math.max(lastEvent, event.id);
            }
        }
        return obj("Events", list, "LastEvent", lastEvent);
    }

    private Object rate(Call call)
    {
        Booking booking = booking(call, mServer.accounts.require(call));
        if (!PASSENGER_ON_BOARD.equals(booking.status) && !COMPLETED.equals(booking.status)) {
            throw new ApiError("Err084", "This journey cannot be rated yet.");
        }
        int stars = -1;
        for (int i = 0; i < STARS.length; i++) {
            if (STARS[i].equalsIgnoreCase(trim(call.str("rating")))) {
                stars = i;
            }
        }
        if (stars < 0) {
            throw new ApiError("Err085", "Please choose a rating.");
        }
        booking.rating = stars;
        booking.feedback = call.str("feedback");
        return true;
    }

    /** The account's recent destinations, newest first. */
    private Object recents(Call call)
    {
        Account account = mServer.accounts.require(call);
        Map<String, JsonObject> recent = new LinkedHashMap<>();
        List<Booking> bookings = of(account);
        for (int i = bookings.size() - 1; i >= 0 && recent.size() < 10; i--) {
            JsonObject to = bookings.get(i).offer.to;
            if (to != null && !recent.containsKey(string(to, "FirstLine"))) {
                Maps.Address known = first(mServer.maps.nearest(to.get("Latitude").getAsDouble(), to.get("Longitude").getAsDouble(), 50));
                recent.put(string(to, "FirstLine"), obj("FirstLine", string(to, "FirstLine"), "SecondLine", string(to, "SecondLine"),
                        "Latitude", to.get("Latitude"), "Longitude", to.get("Longitude"),
                        "Locality", known != null ? known.locality : string(to, "Locality"),
                        "Postcode", known != null ? known.postcode : string(to, "Postcode")));
            }
        }
        return recent.values();
    }

    private static Maps.Address first(List<Maps.Address> list)
    {
        return list.isEmpty() ? null : list.get(0);
    }

    /** GetDriverImageForBooking/template/customer/bookingId: a solid PNG for the booking's driver. */
    private Object driverImage(Call call)
    {
        Booking booking = call.path.size() > 2 ? byId.get((int) StubServer.number(call.path.get(2), 0)) : null;
        if (booking == null || booking.driver == null) {
            return new Raw(404, "text/plain", "no driver".getBytes(StandardCharsets.UTF_8));
        }
        return new Raw(200, "image/png", Preferences.png(160, 160, booking.driver.callSign.hashCode() | 0xff000000));
    }

    // ---------------------------------------------------------------------------------------

    private void event(Booking booking, String type, String message)
    {
        Event event = new Event();
        event.id = mNextEvent.getAndIncrement();
        event.accountId = booking.accountId;
        event.bookingId = booking.id;
        event.type = type;
        event.message = message;
        event.statusLabel = statusLabel(booking.status);
        event.at = ZonedDateTime.now();
        events.add(event);
    }

    static boolean isActive(Booking booking)
    {
        String status = booking.status;
        return CONFIRMED.equals(status) || BOOKED_NOT_ACTIVE.equals(status) || BOOKED_ACTIVE.equals(status)
                || DISPATCHED.equals(status) || VEHICLE_ARRIVED.equals(status) || UNKNOWN.equals(status);
    }

    private static boolean hasCar(Booking booking)
    {
        return DISPATCHED.equals(booking.status) || VEHICLE_ARRIVED.equals(booking.status) || PASSENGER_ON_BOARD.equals(booking.status);
    }

    static String statusLabel(String status)
    {
        Map<String, String> labels = new HashMap<>();
        labels.put(CONFIRMED, "Confirmed");
        labels.put(BOOKED_NOT_ACTIVE, "Booked");
        labels.put(BOOKED_ACTIVE, "Booked");
        labels.put(DISPATCHED, "Car on its way");
        labels.put(VEHICLE_ARRIVED, "Car arrived");
        labels.put(PASSENGER_ON_BOARD, "On board");
        labels.put(COMPLETED, "Completed");
        labels.put(CANCELLED, "Cancelled");
        labels.put(UNKNOWN, "Awaiting card authorisation");
        return labels.get(status);
    }

    private static String local(ZonedDateTime time)
    {
        return time.withZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime().format(DATE_TIME);
    }

    private static String utc(ZonedDateTime time)
    {
        return time.withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime().format(DATE_TIME);
    }
}
