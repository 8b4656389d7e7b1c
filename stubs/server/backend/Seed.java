// Stands in for the app's backend (which cannot be had here): the seed tables of the stand-in server.
package backend;

/** The data the stand-in server starts from; every server copies what it changes. */
final class Seed {

    private Seed() {
    }

    /** id, ISO code, English name, Arabic name, dialing code, flag image. */
    static final String[][] COUNTRIES = {
            {"1", "SA", "Saudi Arabia", "المملكة العربية السعودية", "966", "sa.png"},
            {"2", "IN", "India", "الهند", "91", "in.png"},
            {"3", "AE", "United Arab Emirates", "الإمارات العربية المتحدة", "971", "ae.png"},
    };

    /** id, country ISO code, English name, Arabic name. */
    static final String[][] REGIONS = {
            {"1", "SA", "Riyadh Region", "منطقة الرياض"},
            {"2", "SA", "Makkah Region", "منطقة مكة المكرمة"},
            {"3", "SA", "Eastern Province", "المنطقة الشرقية"},
            {"4", "IN", "Telangana", "تيلانجانا"},
            {"5", "IN", "Maharashtra", "ماهاراشترا"},
            {"6", "AE", "Dubai", "إمارة دبي"},
            {"7", "AE", "Abu Dhabi", "إمارة أبوظبي"},
    };

    /** id, region id, English name, Arabic name. */
    static final String[][] CITIES = {
            {"1", "1", "Riyadh", "الرياض"},
            {"2", "1", "Al Kharj", "الخرج"},
            {"3", "2", "Jeddah", "جدة"},
            {"4", "2", "Makkah", "مكة المكرمة"},
            {"5", "3", "Dammam", "الدمام"},
            {"6", "3", "Khobar", "الخبر"},
            {"7", "4", "Hyderabad", "حيدر أباد"},
            {"8", "5", "Mumbai", "مومباي"},
            {"9", "5", "Pune", "بونه"},
            {"10", "6", "Dubai", "دبي"},
            {"11", "7", "Abu Dhabi", "أبوظبي"},
            {"12", "7", "Al Ain", "العين"},
    };

    /**
     * id, country ISO code, English type, Arabic type, then the fares: time (per minute), distance
     * (per km), minimum_fare, base_fare, cancellation_fee, night_charge.
     */
    static final String[][] VEHICLES = {
            {"1", "SA", "Economy", "اقتصادي", "0.25", "1.40", "10", "5", "5", "3"},
            {"2", "SA", "Family", "عائلي", "0.30", "1.80", "12", "7", "7", "4"},
            {"3", "SA", "Luxury", "فاخر", "0.50", "2.60", "20", "10", "10", "6"},
            {"4", "IN", "Mini", "ميني", "1", "9", "50", "40", "25", "20"},
            {"5", "IN", "Sedan", "سيدان", "1.50", "12", "80", "60", "30", "25"},
            {"6", "AE", "Standard", "عادي", "0.30", "1.80", "12", "8", "6", "4"},
            {"7", "AE", "Premium", "مميز", "0.60", "3", "25", "15", "12", "8"},
    };

    /** id, English name, Arabic name, validity (days), rides, kilometers, cost. */
    static final String[][] PACKAGES = {
            {"1", "Weekly Commute", "التنقل الأسبوعي", "7", "10", "100", "99"},
            {"2", "Monthly Saver", "التوفير الشهري", "30", "40", "400", "349"},
            {"3", "Airport Pack", "باقة المطار", "60", "4", "160", "199"},
    };

    /** code, percent off the fare. */
    static final String[][] PROMO_CODES = {
            {"WELCOME10", "10"},
            {"RIDE20", "20"},
    };

    /** id, name, profile image, vehicle number, mobile, vehicle type id, average rating, ratings. */
    static final String[][] DRIVERS = {
            {"1", "Ahmed Ali", "driver1.png", "RUH 1234", "966500000101", "1", "4.5", "10"},
            {"2", "Khalid Saad", "driver2.png", "RUH 5678", "966500000102", "2", "4.2", "5"},
            {"3", "Omar Hassan", "driver3.png", "JED 9012", "966500000103", "3", "4.8", "20"},
    };

    /** The credit (SAR) an invitation code gives to its owner and to the one who uses it. */
    static final double INVITE_CREDIT = 10;

    static final String HELP_EN = "Book a ride now or schedule one for later from the home screen. "
            + "Pick your pick-up and drop-off points to see the fare before you confirm. "
            + "Apply a promo code before booking to get a discount. "
            + "Share your invitation code: you and your friend each get credit in your wallet. "
            + "You can cancel a request while it waits for a driver.";

    static final String HELP_AR = "احجز رحلة الآن أو جدولها لوقت لاحق من الشاشة الرئيسية. "
            + "اختر نقطة الانطلاق والوصول لمعرفة الأجرة قبل التأكيد. "
            + "أدخل رمز الخصم قبل الحجز للحصول على خصم. "
            + "شارك رمز الدعوة الخاص بك: تحصل أنت وصديقك على رصيد في المحفظة. "
            + "يمكنك إلغاء الطلب أثناء انتظار السائق.";
}
