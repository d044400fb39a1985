/*
 * Collects the app's constants in one interface: server and share addresses, tag strings, database
 * settings, request and error codes, keys for stored preferences and passed extras, action and
 * status strings, payment and order values, and wall-decoration sizing factors. Nothing here is
 * computed or can change at run time; other code reads the values by name, either qualified or by
 * implementing the interface. Most String constants hold exactly their own identifier, so those
 * keys are distinct from one another. The exceptions are short lowercase or capitalized values,
 * such as the orientation, colour, payment-method and code-type strings.
 */
package com.elrerel.defaultClasses;

/**
 * Every field in an interface is implicitly public, static and final, and each one here is set
 * from a literal, so all are compile-time constants: javac copies their values into the classes
 * that use them, and changing one means recompiling those classes, not just this file.
 */
public interface DefaultValues {

    /**
     * Relatie gegevens opgeven
     */
    final String BASE_URL = "http://www.platform.example/appdata";
    /**
     * BASE_DIRECTORY and TAG hold the same uppercase string, and DATABASE_NAAM below holds its
     * lowercase form; they are separate constants, so editing one leaves the others as they are.
     */
    final String BASE_DIRECTORY = "FOTOWINKEL";
    final String TAG = "FOTOWINKEL";
    final String TAG_QUERYS = "DATABASEQUERY";
    final String TAG_CALL_COLLECTOR = "CALLCOLLECTOR";
    /**
     * Because this is a constant boolean, an if that tests it lets the compiler leave out the
     * guarded code when the value is false, so flipping it changes what gets compiled into each
     * class that uses it rather than acting as a run-time switch.
     */
    final boolean USE_THE_DATABASE = true;
    final int DATABASE_VERSION = 19;
    final String DATABASE_NAAM = "fotowinkel";
    final String MERCHANTAFSPRAKENID = "merchantafsprakenid";
    final String PUSH_NOTIFICATION_NUMBER = "YOUR_PUSH_SENDER_ID";
    final int WhiteLabelID = 64;

    /**
     * Like BASE_URL and urlLeveringsvoorwaarden, this address has no trailing slash, so any path
     * joined onto it must supply its own leading separator.
     */
    final String socialDeelUrl = "http://www.fotowinkelapp.example/wl/fotowinkel";

    /**
     * Url's waar-naartoe verwezen moet worden
     */
    final String urlLeveringsvoorwaarden = "http://www.fotowinkelapp.example/lv/fotowinkel";

    /**
     * Request codes
     */
    final int REQUEST_IMAGE_CAPTURE = 46813;
    /**
     * REQUEST_IMAGE_CAPTURE, REQUEST_IMAGE_SELECT and REQUEST_IMAGE_BIJSNIJDEN differ from one
     * another, so a check on a returned code can tell the three requests apart; any new request
     * code must differ from all three.
     */
    final int REQUEST_IMAGE_SELECT = 13468;
    final int REQUEST_IMAGE_BIJSNIJDEN = 25698;

    /**
     * Errorcode's
     */
    final int UNKNOWN_ERROR = -1;
    /**
     * Both error codes are negative and distinct, so a new code must avoid -1 and -1337 to keep
     * comparisons against UNKNOWN_ERROR and CLOSE_THE_APP unambiguous.
     */
    final int CLOSE_THE_APP = -1337;

    /**
     * Verbindings- en meldingsstatussen
     */
    final String NO_CONNECTION = "noConnection";
    /**
     * The three values differ from each other and are lowercase-led, and String.equals is
     * case-sensitive, so a capitalized input such as OK matches none of them.
     */
    final String NOTIFICATION_OK = "ok";
    final String NOTIFICATION_NOK = "nok";

    /**
     * Tabel van Epoch
     */
    final String EPOCH_HAAL_PRODUCTEN_INFORMATIE = "EPOCH_HAAL_PRODUCTEN_INFORMATIE";
    /**
     * The fourteen EPOCH_ keys each equal their own name; many share their suffix with an
     * ACTIE_HAAL_ or ACTIE_WD_HAAL_ action further down, such as EPOCH_HAAL_STAFFELS and
     * ACTIE_HAAL_STAFFELS, and a new table needs its own distinct key here.
     */
    final String EPOCH_HAAL_PRODUCTEN = "EPOCH_HAAL_PRODUCTEN";
    final String EPOCH_HAAL_PRODUCTEN_AFBEELDINGEN = "EPOCH_HAAL_PRODUCTEN_AFBEELDINGEN";
    final String EPOCH_HAAL_ONTWERPEN = "EPOCH_HAAL_ONTWERPEN";
    final String EPOCH_HAAL_ONTWERPEN_FOTOVLAKKEN = "EPOCH_HAAL_ONTWERPEN_FOTOVLAKKEN";
    final String EPOCH_HAAL_STAFFELS = "EPOCH_HAAL_STAFFELS";
    final String EPOCH_HAAL_AFWERKINGEN = "EPOCH_HAAL_AFWERKINGEN";
    final String EPOCH_HAAL_MATERIALEN = "EPOCH_HAAL_MATERIALEN";
    final String EPOCH_HAAL_OPHANGSYSTEMEN = "EPOCH_HAAL_OPHANGSYSTEMEN";
    final String EPOCH_HAAL_OPTIES = "EPOCH_HAAL_OPTIES";
    final String EPOCH_HAAL_FORMATEN = "EPOCH_HAAL_FORMATEN";
    final String EPOCH_HAAL_UITVOERINGEN = "EPOCH_HAAL_UITVOERINGEN";
    final String EPOCH_HAAL_VERTALINGEN = "EPOCH_HAAL_VERTALINGEN";
    final String EPOCH_HAAL_TEKSTEN = "EPOCH_HAAL_TEKSTEN";

    /**
     * Opstarten eerste app
     */
    final String PREFERENCES_KEY_verschaalmethode = "PREFERENCES_KEY_verschaalmethode";
    /**
     * Each preference key in this block equals its own identifier, so no two keys collide. The
     * suffix casing varies between names, but that affects only the identifier, not the stored
     * string's uniqueness.
     */
    final String PREFERENCES_KEY_appmodules = "PREFERENCES_KEY_appmodules";
    final String PREFERENCES_KEY_reclame = "PREFERENCES_KEY_reclame";
    final String PREFERENCES_KEY_duurreclame = "PREFERENCES_KEY_duurreclame";
    final String PREFERENCES_KEY_tijdtussenreclame = "PREFERENCES_KEY_tijdtussenreclame";
    final String PREFERENCES_KEY_meerderevestigingen = "PREFERENCES_KEY_meerderevestigingen";
    final String PREFERENCES_KEY_betaalmethoden = "PREFERENCES_KEY_betaalmethoden";
    final String PREFERENCES_KEY_leveringsvoorwaarden = "PREFERENCES_KEY_leveringsvoorwaarden";
    final String PREFERENCES_KEY_socialmedia_afbeelding_bestellingen = "PREFERENCES_KEY_socialmedia_afbeelding_bestellingen";
    final String PREFERENCES_KEY_socialmedia_afbeelding_bestellingen_app = "PREFERENCES_KEY_socialmedia_afbeelding_bestellingen_app";
    /**
     * Each of bestellingen, ansichtkaart and wanddecoratie gets three keys: a
     * socialmedia_afbeelding key, an _app variant and an epochsocialmedia key.
     */
    final String PREFERENCES_KEY_epochsocialmedia_afbeelding_bestellingen = "PREFERENCES_KEY_epochsocialmedia_afbeelding_bestellingen";
    final String PREFERENCES_KEY_socialmedia_afbeelding_ansichtkaart = "PREFERENCES_KEY_socialmedia_afbeelding_ansichtkaart";
    final String PREFERENCES_KEY_socialmedia_afbeelding_ansichtkaart_app = "PREFERENCES_KEY_socialmedia_afbeelding_ansichtkaart_app";
    final String PREFERENCES_KEY_epochsocialmedia_afbeelding_ansichtkaart = "PREFERENCES_KEY_epochsocialmedia_afbeelding_ansichtkaart";
    final String PREFERENCES_KEY_socialmedia_afbeelding_wanddecoratie = "PREFERENCES_KEY_socialmedia_afbeelding_wanddecoratie";
    final String PREFERENCES_KEY_socialmedia_afbeelding_wanddecoratie_app = "PREFERENCES_KEY_socialmedia_afbeelding_wanddecoratie_app";
    final String PREFERENCES_KEY_epochsocialmedia_afbeelding_wanddecoratie = "PREFERENCES_KEY_epochsocialmedia_afbeelding_wanddecoratie";
    /**
     * The five SOCIALMEDIA_ keys include both a KORTINGSBEDRAG and a KORTINGSPERCENTAGE entry; the
     * ACTIE_CODE_SOORT_ values further down carry the matching words Bedrag and Percentage.
     */
    final String PREFERENCES_KEY_SOCIALMEDIA_SOORTCODE  = "PREFERENCES_KEY_SOCIALMEDIA_SOORTCODE";
    final String PREFERENCES_KEY_SOCIALMEDIA_KORTINGSBEDRAG  = "PREFERENCES_KEY_SOCIALMEDIA_KORTINGSBEDRAG";
    final String PREFERENCES_KEY_SOCIALMEDIA_KORTINGSOMSCRIJVING = "PREFERENCES_KEY_SOCIALMEDIA_KORTINGSOMSCRIJVING";
    final String PREFERENCES_KEY_SOCIALMEDIA_KORTINGSPERCENTAGE = "PREFERENCES_KEY_SOCIALMEDIA_KORTINGSPERCENTAGE";
    final String PREFERENCES_KEY_SOCIALMEDIA_MINIMAALBESTELBEDRAG  = "PREFERENCES_KEY_SOCIALMEDIA_MINIMAALBESTELBEDRAG";
    final String PREFERENCES_KEY_opstartkostennaam = "PREFERENCES_KEY_opstartkostennaam";
    final String PREFERENCES_KEY_opstartkostenbedrag = "PREFERENCES_KEY_opstartkostenbedrag";
    final String PREFERENCES_KEY_overhootMeldingeNietMeerTonen = "PREFERENCES_KEY_overhootMeldingeNietMeerTonen";
    final String PREFERENCES_KEY_FACEBOOK_DEEL_TEKST = "PREFERENCES_KEY_FACEBOOK_DEEL_TEKST";
    final String PREFERENCES_KEY_TWITTER_DEEL_TEKST = "PREFERENCES_KEY_TWITTER_DEEL_TEKST";
    final String PREFERENCES_KEY_VALIDE_PRODUCTEN_IDS = "PREFERENCES_KEY_VALIDE_PRODUCTEN_IDS";
    final String PREFERENCES_KEY_VALIDE_MATERIALEN_IDS = "PREFERENCES_KEY_VALIDE_MATERIALEN_IDS";

    /**
     * The DPI keys are numbered 1 to 4 and the CM2 keys 1 to 3, each equal to its own name, so an
     * added key needs a new, distinct number.
     */
    final String PREFERENCES_KEY_DPI_STAFFEL_1 = "PREFERENCES_KEY_DPI_STAFFEL_1";
    final String PREFERENCES_KEY_DPI_STAFFEL_2 = "PREFERENCES_KEY_DPI_STAFFEL_2";
    final String PREFERENCES_KEY_DPI_STAFFEL_3 = "PREFERENCES_KEY_DPI_STAFFEL_3";
    final String PREFERENCES_KEY_DPI_STAFFEL_4 = "PREFERENCES_KEY_DPI_STAFFEL_4";
    final String PREFERENCES_KEY_DPI_STAFFEL_1_CM2 = "PREFERENCES_KEY_DPI_STAFFEL_1_CM2";
    final String PREFERENCES_KEY_DPI_STAFFEL_2_CM2 = "PREFERENCES_KEY_DPI_STAFFEL_2_CM2";
    final String PREFERENCES_KEY_DPI_STAFFEL_3_CM2 = "PREFERENCES_KEY_DPI_STAFFEL_3_CM2";

    final String PREFERENCES_KEY_BESTELLING_KNOP_TEKST_LEEG = "PREFERENCES_KEY_BESTELLING_KNOP_TEKST_LEEG";
    final String PREFERENCES_KEY_BESTELLING_KNOP_TEKST_AFMAKEN = "PREFERENCES_KEY_BESTELLING_KNOP_TEKST_AFMAKEN";
    final String PREFERENCES_KEY_VERPLICHTVOORAFBETALEN = "PREFERENCES_KEY_VERPLICHTVOORAFBETALEN";
    final String PREFERENCES_KEY_TIMESTAMP_LAATSTE_TONING_RECLAME = "PREFERENCES_KEY_TIMESTAMP_LAATSTE_TONING_RECLAME";
    final String BESTELLING_SOORT = "BESTELLING_SOORT";
    /**
     * Its name gives this value in millimetres; multiplied by WANDDECORATIE_MM_NAAR_PIXELS it
     * becomes 106 × 3.7795277 ≈ 400.6, which an int cast truncates to 400 and Math.round turns
     * into 401.
     */
    final int WANDDECORATIE_AANTAL_MM_ERAF_VOOR_OPHANGSYSTEEM = 106;
    /**
     * Pixels per millimetre: a 300 mm side becomes 300 × 3.7795277 ≈ 1133.9 pixels. As a float it
     * keeps about seven significant digits.
     */
    final float WANDDECORATIE_MM_NAAR_PIXELS = 3.7795277f;
    /**
     * A fraction, not a whole percentage: 0.025 is 2.5 percent, so taken of 1000 pixels it gives
     * 25.
     */
    final float WANDDECORATIE_LIJN_PERCENTAGE = 0.025f;
    final String WANDDECORATIE_ORIENTATIE_VIERKANT = "vierkant";
    final String WANDDECORATIE_ORIENTATIE_LIGGEND = "liggend";
    final String WANDDECORATIE_ORIENTATIE_STAAND = "staand";
    /**
     * The orientation values above are all lowercase, while these border values start with a
     * capital; String.equals is case-sensitive, so these exact spellings are what must match.
     */
    final String WANDDECORATIE_ONTWERP_VLAK_EIGEN_BORDER_BREED = "Breed";
    final String WANDDECORATIE_ONTWERP_VLAK_EIGEN_BORDER_SMAL = "Smal";
    /**
     * Ten frame-colour values follow, each bg plus a lowercase word, unlike the uppercase key
     * strings around them.
     */
    final String WANDDECORATIE_KADER_KLEUR_WIT = "bgwit";
    final String WANDDECORATIE_KADER_KLEUR_BLAUW = "bgblauw";
    final String WANDDECORATIE_KADER_KLEUR_ROOD = "bgrood";
    final String WANDDECORATIE_KADER_KLEUR_GEEL = "bggeel";
    final String WANDDECORATIE_KADER_KLEUR_GRIJS = "bggrijs";
    final String WANDDECORATIE_KADER_KLEUR_ZWART = "bgzwart";
    final String WANDDECORATIE_KADER_KLEUR_GROEN = "bggroen";
    final String WANDDECORATIE_KADER_KLEUR_LICHT_BLAUW = "bglichtblauw";
    final String WANDDECORATIE_KADER_KLEUR_ZALM = "bgzalm";
    final String WANDDECORATIE_KADER_KLEUR_ROZE = "bgroze";
    /**
     * Unlike BESTELLING_SOORT, these three values do not equal their identifiers: they put SOORT
     * first, and the photo one ends in FOTOS, so a match must use the string value and not the
     * constant's name.
     */
    final String BESTELLING_SOORT_FOTO = "SOORT_BESTELLING_FOTOS";
    final String BESTELLING_SOORT_ANSICHTKAART = "SOORT_BESTELLING_ANSICHTKAART";
    final String BESTELLING_SOORT_WANDDECORATIE = "SOORT_BESTELLING_WANDDECORATIE";
    final String BESTELLING_AFLEVER_METHODE = "BESTELLING_AFLEVER_METHODE";
    /**
     * Both delivery-method values start with the string of BESTELLING_AFLEVER_METHODE and each
     * equals its own identifier.
     */
    final String BESTELLING_AFLEVER_METHODE_OPHALEN_IN_WINKEL = "BESTELLING_AFLEVER_METHODE_OPHALEN_IN_WINKEL";
    final String BESTELLING_AFLEVER_METHODE_BEZORGEN = "BESTELLING_AFLEVER_METHODE_BEZORGEN";
    final String BESTELLING_WANDDECORATIE_ACTIVITY_STACK = "BESTELLING_WANDDECORATIE_ACTIVITY_STACK";
    final String BESTELLING_WANDDECORATIE_REGEL_ID = "BESTELLING_WANDDECORATIE_REGEL_ID";

    final String BESTELLING_ID = "BESTELLING_ID";
    final String BESTELLING_VESTIGING = "BESTELLING_VESTIGING";
    final String PREFERENCES_KEY_ANSICHTKAART_PRIJS = "PREFERENCES_KEY_ANSICHTKAART_PRIJS";
    final String PREFERENCES_KEY_AFLEVERMETHODEN = "PREFERENCES_KEY_AFLEVERMETHODEN";
    /**
     * These mirror the BESTELLING_KNOP_TEKST pair above: ansichtkaart and wanddecoratie each get a
     * LEEG and an AFMAKEN button-text key.
     */
    final String PREFERENCES_KEY_ANSICHTKAART_KNOP_TEKST_LEEG = "PREFERENCES_KEY_ANSICHTKAART_KNOP_TEKST_LEEG";
    final String PREFERENCES_KEY_ANSICHTKAART_KNOP_TEKST_AFMAKEN = "PREFERENCES_KEY_ANSICHTKAART_KNOP_TEKST_AFMAKEN";
    final String PREFERENCES_KEY_WANDDECORATIE_KNOP_TEKST_LEEG = "PREFERENCES_KEY_WANDDECORATIE_KNOP_TEKST_LEEG";
    final String PREFERENCES_KEY_WANDDECORATIE_KNOP_TEKST_AFMAKEN = "PREFERENCES_KEY_WANDDECORATIE_KNOP_TEKST_AFMAKEN";
    final String PREFERENCES_KEY_WANDDECORATIE_HANDLINGKOSTEN = "PREFERENCES_KEY_WANDDECORATIE_HANDLINGKOSTEN";
    final String PREFERENCES_KEY_WANDDECORATIE_HANDLINGKOSTEN_OMSCHRIJVING = "PREFERENCES_KEY_WANDDECORATIE_HANDLINGKOSTEN_OMSCHRIJVING";
    final String PREFERENCES_KEY_WANDDECORATIE_TEKST_IN_OVERZICHT_BESTELLING = "PREFERENCES_KEY_WANDDECORATIE_TEKST_IN_OVERZICHT_BESTELLING";
    final String PREFERENCES_KEY_ANSICHTKAART_TEKST_IN_OVERZICHT_BESTELLING = "PREFERENCES_KEY_ANSICHTKAART_TEKST_IN_OVERZICHT_BESTELLING";
    final String PREFERENCES_KEY_ANSICHTKAART_VERZENDKOSTEN = "PREFERENCES_KEY_ANSICHTKAART_VERZENDKOSTEN";
    final String PREFERENCES_KEY_WANDDECORATIE_TEKST_LEVERTIJD = "PREFERENCES_KEY_WANDDECORATIE_TEKST_LEVERTIJD";
    final String PREFERENCES_KEY_WANDDECORATIE_VERZENDKOSTEN = "PREFERENCES_KEY_WANDDECORATIE_VERZENDKOSTEN";
    final String PREFERENCES_KEY_WANDDECORATIE_VERZENDKOSTEN_GRATIS_GRENS = "PREFERENCES_KEY_WANDDECORATIE_VERZENDKOSTEN_GRATIS_GRENS";


    /**
     * IDEAL strings
     */
    final String IDEAL_URL_SCHEME_STATUS_SUCCESS = "SUCCESS";
    /**
     * These five uppercase status words share no string with the STATUS_ order constants below, so
     * a value from one set can never equal one from the other.
     */
    final String IDEAL_URL_SCHEME_STATUS_CANCELLED = "CANCELLED";
    final String IDEAL_URL_SCHEME_STATUS_FAILURE = "FAILURE";
    final String IDEAL_URL_SCHEME_STATUS_EXPIRE = "EXPIRE";
    final String IDEAL_URL_SCHEME_STATUS_OPEN = "OPEN";

    /**
     * Betaalmethoden
     */
    final String BETAALMETHODE_OPHALEN = "ophalen";
    /**
     * The payment-method values are lowercase words, not their identifiers, so a case-sensitive
     * comparison needs exactly this lowercase spelling.
     */
    final String BETAALMETHODE_IDEAL = "ideal";
    final String BETAALMETHODE_MOLLIE = "mollie";


    /**
     * Naam voor intent Manager om de geselecteerde productID mee te geven!
     */
    final String PRODUCTID = "PRODUCTID";
    final String PRODUCT_AFBEELDINGID = "PRODUCT_AFBEELDINGID";

    /**
     * Unlike the keys around them, these two hold short lowercase values instead of their own
     * names.
     */
    final String FIELD_NAME_WICH_TO_LOOP_THROUGH = "veldnaam";
    final String FIELD_VALUE_WICH_TO_LOOP_THROUGH = "veldwaarde";

    /**
     * Each ACTIE_ string equals its own identifier, and the ACTIE_WD_ entries form a separate set,
     * so for example ACTIE_HAAL_FORMATEN and ACTIE_WD_HAAL_FORMATEN are different actions.
     */
    final String ACTIE_HAAL_RECLAME = "ACTIE_HAAL_RECLAME";
    final String ACTIE_HAAL_INSTELLINGEN = "ACTIE_HAAL_INSTELLINGEN";
    final String ACTIE_PLAATS_BESTELLING = "ACTIE_PLAATS_BESTELLING";
    final String ACTIE_PLAATS_ANSICHTKAARTDATA = "ACTIE_PLAATS_ANSICHTKAARTDATA";
    final String ACTIE_PLAATS_WANDDECORATIEDATA = "ACTIE_PLAATS_WANDDECORATIEDATA";
    final String ACTIE_UPLOAD_FOTO = "ACTIE_UPLOAD_FOTO";
    final String ACTIE_UPLOAD_FOTO_VOLLEDIGE_RESOLUTIE = "ACTIE_UPLOAD_FOTO_VOLLEDIGE_RESOLUTIE";
    final String ACTIE_UPLOAD_WANDDECORATIE_FOTO_VOLLEDIGE_RESOLUTIE = "ACTIE_UPLOAD_WANDDECORATIE_FOTO_VOLLEDIGE_RESOLUTIE";
    final String ACTIE_UPLOAD_ANSICHTKAART_FOTO_VOLLEDIGE_RESOLUTIE = "ACTIE_UPLOAD_ANSICHTKAART_FOTO_VOLLEDIGE_RESOLUTIE";
    final String ACTIE_UPDATE_PUSH = "ACTIE_UPDATE_PUSH";
    final String ACTIE_UPDATE_BESTELLING_NAAR_OPHALEN_IN_DE_WINKEL = "ACTIE_UPDATE_BESTELLING_NAAR_OPHALEN_IN_DE_WINKEL";
    final String ACTIE_ANNULEER_BETALING = "ACTIE_ANNULEER_BETALING";
    final String ACTIE_UPDATE_STATUS_BESTELLING = "ACTIE_UPDATE_STATUS_BESTELLING";
    /**
     * This is the only action constant whose value is a number written as text, and its name
     * starts with ACTION_ instead of ACTIE_; a comparison against it must expect the string 99,
     * not the name.
     */
    final String ACTION_GET_VERSION = "99";
    final String ACTIE_IDEAL_INITIEER_BETALING = "ACTIE_IDEAL_INITIEER_BETALING";
    final String ACTIE_IDEAL_HAAL_BANKEN = "ACTIE_IDEAL_HAAL_BANKEN";
    final String ACTIE_CONTROLEER_ACTIECODE = "ACTIE_CONTROLEER_ACTIECODE";
    /**
     * Despite the ACTIE_ prefix, these two hold capitalized words, not their own names, so they
     * break the action-string pattern of the lines around them.
     */
    final String ACTIE_CODE_SOORT_PERCENTAGE = "Percentage";
    final String ACTIE_CODE_SOORT_BEDRAG = "Bedrag";

    final String ACTIE_HAAL_ONTWERPEN = "ACTIE_HAAL_ONTWERPEN";
    final String ACTIE_HAAL_STAFFELS = "ACTIE_HAAL_STAFFELS";


    final String ACTIE_HAAL_ENVELOPPEN = "ACTIE_HAAL_ENVELOPPEN";
    final String ACTIE_HAAL_INFO_BESTELLING = "ACTIE_HAAL_INFO_BESTELLING";
    final String ACTIE_HAAL_FORMATEN = "ACTIE_HAAL_FORMATEN";
    final String ACTIE_WD_HAAL_FORMATEN = "ACTIE_WD_HAAL_FORMATEN";
    final String ACTIE_WD_HAAL_AFWERKINGEN = "ACTIE_WD_HAAL_AFWERKINGEN";
    final String ACTIE_WD_HAAL_MATERIALEN = "ACTIE_WD_HAAL_MATERIALEN";
    final String ACTIE_WD_HAAL_OPHANGSYSTEMEN = "ACTIE_WD_HAAL_OPHANGSYSTEMEN";
    final String ACTIE_WD_HAAL_OPTIES = "ACTIE_WD_HAAL_OPTIES";
    final String ACTIE_WD_HAAL_PRODUCTEN = "ACTIE_WD_HAAL_PRODUCTEN";
    final String ACTIE_WD_HAAL_UITVOERINGEN = "ACTIE_WD_HAAL_UITVOERINGEN";
    final String ACTIE_WD_HAAL_VALIDE_MATERIALEN_PRODUCTEN = "ACTIE_WD_HAAL_VALIDE_MATERIALEN_PRODUCTEN";
    final String ACTIE_HAAL_VESTIGINGEN = "ACTIE_HAAL_VESTIGINGEN";
    final String ACTIE_HAAL_VERTALINGEN = "ACTIE_HAAL_VERTALINGEN";
    final String ACTIE_HAAL_TEKSTEN = "ACTIE_HAAL_TEKSTEN";
    final String ACTIE_HAAL_VERZENDKOSTEN = "ACTIE_HAAL_VERZENDKOSTEN";


    /**
     * Bestellingen statussen
     */
    final String STATUS_NIEUW = "STATUS_NIEUW";
    /**
     * The nine order statuses each equal their own name; three share the STATUS_OPHALEN_ prefix,
     * which sets them apart from the rest by prefix alone.
     */
    final String STATUS_GEUPLOAD = "STATUS_GEUPLOAD";
    final String STATUS_BETAALD = "STATUS_BETAALD";
    final String STATUS_IN_BEHANDELING = "STATUS_IN_BEHANDELING";
    final String STATUS_OPHALEN_BESTELLING = "STATUS_OPHALEN_BESTELLING";
    final String STATUS_VERZONDEN = "STATUS_VERZONDEN";
    final String STATUS_OPENSTAANDE_BETALING = "STATUS_OPENSTAANDE_BETALING";
    final String STATUS_OPHALEN_GEREED = "STATUS_OPHALEN_GEREED";
    final String STATUS_OPHALEN_OPGEHAALD = "STATUS_OPHALEN_OPGEHAALD";



    /**
     * Constanten voor mollie
     */
    final String MOLLIE_GET_BANKEN ="MOLLIE_GET_BANKEN";
    /**
     * These three equal their own names and form a separate set from the ACTIE_IDEAL_ actions, so
     * MOLLIE_GET_BANKEN and ACTIE_IDEAL_HAAL_BANKEN are different strings.
     */
    final String MOLLIE_GET_BETAALMETHODEN ="MOLLIE_GET_BETAALMETHODEN";
    final String MOLLIE_INITIEER_BETALING ="MOLLIE_INITIEER_BETALING";


    /**
     * The two scale values differ only in their last word, fit versus fill, and are lowercase,
     * unlike the key strings.
     */
    final String VERSCHAALMETHODE_SCALE_2_FIT = "scale2fit";
    final String VERSCHAALMETHODE_SCALE_2_FILL = "scale2fill";

    /**
     * Constanten voor bijsnijden van afbeelding
     */
    final String BIJSNIJDEN_KEY_BREEDTE_UITSNEDEN = "BIJSNIJDEN_KEY_BREEDTE_UITSNEDEN";
    /**
     * Each of these keys equals its own name; width and height come in BREEDTE and HOOGTE pairs,
     * as do X and Y, and the three EXTRA_DATA keys are numbered 1 to 3.
     */
    final String BIJSNIJDEN_KEY_HOOGTE_UITSNEDEN = "BIJSNIJDEN_KEY_HOOGTE_UITSNEDEN";
    final String BIJSNIJDEN_KEY_TE_TONEN_RESOLUTIE_BREEDTE= "BIJSNIJDEN_KEY_TE_TONEN_RESOLUTIE_BREEDTE";
    final String BIJSNIJDEN_KEY_TE_TONEN_RESOLUTIE_HOOGTE= "BIJSNIJDEN_KEY_TE_TONEN_RESOLUTIE_HOOGTE";
    final String BIJSNIJDEN_KEY_SCALE_2_FIT_MAG_GEBRUIKT_WORDEN = "BIJSNIJDEN_KEY_SCALE_2_FIT_MAG_GEBRUIKT_WORDEN";
    final String BIJSNIJDEN_KEY_SCALE = "BIJSNIJDEN_KEY_SCALE";
    final String BIJSNIJDEN_KEY_X = "BIJSNIJDEN_KEY_X";
    final String BIJSNIJDEN_KEY_Y = "BIJSNIJDEN_KEY_Y";
    final String BIJSNIJDEN_KEY_AFBEELDING_URL = "BIJSNIJDEN_KEY_AFBEELDING_URL";
    final String BIJSNIJDEN_KEY_HOOGTE_EN_BREEDTE_MOGEN_GEDRAAIT_WORDEN = "BIJSNIJDEN_KEY_HOOGTE_EN_BREEDTE_MOGEN_GEDRAAIT_WORDEN";
    final String BIJSNIJDEN_KEY_EXTRA_VERREKING_MIN_ZOOM_SCALE = "BIJSNIJDEN_KEY_EXTRA_VERREKING_MIN_ZOOM_SCALE";
    final String BIJSNIJDEN_KEY_EXTRA_DATA_1 = "BIJSNIJDEN_KEY_EXTRA_DATA_1";
    final String BIJSNIJDEN_KEY_EXTRA_DATA_2 = "BIJSNIJDEN_KEY_EXTRA_DATA_2";
    final String BIJSNIJDEN_KEY_EXTRA_DATA_3 = "BIJSNIJDEN_KEY_EXTRA_DATA_3";

}
