/*
 * Holds process-wide values that are filled once, when the class is first initialized, by a static
 * block calling StringDecoder.decode with numeric keys. Each public array receives its decoded
 * strings in the order the keys are listed, so code that reads a fixed index depends on that
 * order. The two numeric settings are plain literals assigned in the same block.
 */
package app.util;

import lib.text.codec.StringDecoder;

import java.util.Calendar;

public final class AppConstants {
    /**
     * Boxed Long set to 10 in the static block; being final, it can be assigned only there.
     */
    public static final Long defaultLimit;
    /**
     * Boxed Double set to 1000.0 in the static block; it is unboxed automatically when used in
     * arithmetic.
     */
    public static final Double unitScale;
    /**
     * Unlike the other groups this array is not final, so other code may replace it wholesale.
     * Initialization gives it one entry.
     */
    public static String[] stringGroupC;
    /**
     * final fixes the array reference but not its contents, so any caller can still overwrite
     * elements. Eleven entries after initialization.
     */
    public static final String[] stringGroupD;
    /**
     * Four entries after initialization.
     */
    public static final String[] stringGroupE;
    /**
     * Four entries after initialization.
     */
    public static final String[] stringGroupF;
    /**
     * Five entries after initialization.
     */
    public static final String[] stringGroupG;
    /**
     * Nine entries after initialization.
     */
    public static final String[] stringGroupH;
    /**
     * Seven entries after initialization.
     */
    public static final String[] stringGroupI;
    /**
     * Four entries after initialization.
     */
    public static final String[] stringGroupJ;
    /**
     * Three entries after initialization.
     */
    public static final String[] stringGroupK;
    /**
     * Ten entries after initialization.
     */
    public static final String[] stringGroupL;

    static {
        // Strings decoded here are not kept.
        StringDecoder.decode(-452847002117L);
        // Every call in this block runs during class initialization, in listing order. If any
        // decode throws, initialization fails with ExceptionInInitializerError, and later uses of
        // AppConstants fail with NoClassDefFoundError.
        StringDecoder.decode(-465731904005L);
        StringDecoder.decode(-487206740485L);
        StringDecoder.decode(-504386609669L);
        StringDecoder.decode(-521566478853L);
        StringDecoder.decode(-564516151813L);
        StringDecoder.decode(-650415497733L);
        StringDecoder.decode(-701955105285L);
        StringDecoder.decode(-792149418501L);
        StringDecoder.decode(-882343731717L);
        StringDecoder.decode(-959653143045L);
        StringDecoder.decode(-1088502161925L);
        StringDecoder.decode(-1243120984581L);
        StringDecoder.decode(-1432099545605L);
        StringDecoder.decode(-1440689480197L);
        StringDecoder.decode(-1449279414789L);
        StringDecoder.decode(-1470754251269L);
        StringDecoder.decode(-1522293858821L);
        StringDecoder.decode(-1586718368261L);
        StringDecoder.decode(-1651142877701L);
        StringDecoder.decode(-1668322746885L);
        StringDecoder.decode(-1685502616069L);
        StringDecoder.decode(-1784286863877L);
        StringDecoder.decode(-1870186209797L);
        StringDecoder.decode(-1887366078981L);
        StringDecoder.decode(-1938905686533L);
        StringDecoder.decode(-1990445294085L);
        StringDecoder.decode(-2046279868933L);
        StringDecoder.decode(-2059164770821L);
        StringDecoder.decode(-2072049672709L);
        StringDecoder.decode(-2084934574597L);
        StringDecoder.decode(-2097819476485L);
        StringDecoder.decode(-2110704378373L);
        StringDecoder.decode(-2123589280261L);
        StringDecoder.decode(-2136474182149L);
        StringDecoder.decode(-2149359084037L);
        StringDecoder.decode(-2162243985925L);
        StringDecoder.decode(-2175128887813L);
        StringDecoder.decode(-2188013789701L);
        StringDecoder.decode(-2200898691589L);
        StringDecoder.decode(-2213783593477L);
        StringDecoder.decode(-2226668495365L);
        StringDecoder.decode(-2239553397253L);
        StringDecoder.decode(-2252438299141L);
        StringDecoder.decode(-2265323201029L);
        StringDecoder.decode(-2278208102917L);
        StringDecoder.decode(-2291093004805L);
        StringDecoder.decode(-2303977906693L);
        StringDecoder.decode(-2316862808581L);
        StringDecoder.decode(-2329747710469L);
        StringDecoder.decode(-2342632612357L);
        StringDecoder.decode(-2355517514245L);
        StringDecoder.decode(-2368402416133L);
        StringDecoder.decode(-2381287318021L);
        StringDecoder.decode(-2394172219909L);
        StringDecoder.decode(-2407057121797L);
        StringDecoder.decode(-2415647056389L);
        StringDecoder.decode(-2428531958277L);
        StringDecoder.decode(-2441416860165L);
        StringDecoder.decode(-2454301762053L);
        StringDecoder.decode(-2467186663941L);
        StringDecoder.decode(-2480071565829L);
        StringDecoder.decode(-2492956467717L);
        StringDecoder.decode(-2505841369605L);
        StringDecoder.decode(-2523021238789L);
        StringDecoder.decode(-2540201107973L);
        StringDecoder.decode(-2578855813637L);
        StringDecoder.decode(-2656165224965L);
        StringDecoder.decode(-2737769603589L);
        StringDecoder.decode(-2759244440069L);
        StringDecoder.decode(-2793604178437L);
        StringDecoder.decode(-2827963916805L);
        StringDecoder.decode(-2862323655173L);
        StringDecoder.decode(-2896683393541L);
        StringDecoder.decode(-2931043131909L);
        StringDecoder.decode(-2965402870277L);
        StringDecoder.decode(-2999762608645L);
        StringDecoder.decode(-3021237445125L);
        StringDecoder.decode(-3047007248901L);
        StringDecoder.decode(-3077072019973L);
        StringDecoder.decode(-3102841823749L);
        StringDecoder.decode(-3128611627525L);
        StringDecoder.decode(-3214510973445L);
        StringDecoder.decode(-3278935482885L);
        StringDecoder.decode(-3326180123141L);
        StringDecoder.decode(-3369129796101L);
        StringDecoder.decode(-3416374436357L);
        StringDecoder.decode(-3506568749573L);
        StringDecoder.decode(-3592468095493L);
        StringDecoder.decode(-3601058030085L);
        StringDecoder.decode(-3609647964677L);
        StringDecoder.decode(-3618237899269L);
        StringDecoder.decode(-3631122801157L);
        StringDecoder.decode(-3644007703045L);
        StringDecoder.decode(-3686957376005L);
        StringDecoder.decode(-3699842277893L);
        StringDecoder.decode(-3725612081669L);
        StringDecoder.decode(-3751381885445L);
        StringDecoder.decode(-3777151689221L);
        // The final statics are assigned here rather than at their declarations. Java requires
        // each one to be set exactly once on every path through the block.
        defaultLimit = 10L;
        Calendar.getInstance().getTime();
        unitScale = 1000.0;

        // Array elements are evaluated left to right, so index i of each group holds the result of
        // the i-th key listed for it.
        stringGroupC = new String[]{
                StringDecoder.decode(-3802921492997L)
        };

        String[] discardedGroup = new String[]{
                StringDecoder.decode(-3979015152133L),
                StringDecoder.decode(-4004784955909L),
                StringDecoder.decode(-4030554759685L),
                StringDecoder.decode(-4056324563461L),
                StringDecoder.decode(-4082094367237L),
                StringDecoder.decode(-4107864171013L),
                StringDecoder.decode(-4133633974789L),
                StringDecoder.decode(-4159403778565L),
                StringDecoder.decode(-4185173582341L),
                StringDecoder.decode(-4210943386117L),
                StringDecoder.decode(-4236713189893L),
                StringDecoder.decode(-4262482993669L),
                StringDecoder.decode(-4288252797445L),
                StringDecoder.decode(-4314022601221L),
                StringDecoder.decode(-4339792404997L),
                StringDecoder.decode(-4365562208773L),
                StringDecoder.decode(-4391332012549L),
                StringDecoder.decode(-4417101816325L),
                StringDecoder.decode(-4442871620101L),
                StringDecoder.decode(-4468641423877L),
                StringDecoder.decode(-4494411227653L),
                StringDecoder.decode(-4520181031429L),
                StringDecoder.decode(-4545950835205L),
                StringDecoder.decode(-4567425671685L),
                StringDecoder.decode(-4593195475461L),
                StringDecoder.decode(-4618965279237L),
                StringDecoder.decode(-4644735083013L),
                StringDecoder.decode(-4670504886789L),
                StringDecoder.decode(-4696274690565L),
                StringDecoder.decode(-4722044494341L),
                StringDecoder.decode(-4747814298117L),
                StringDecoder.decode(-4773584101893L),
                StringDecoder.decode(-4799353905669L),
                StringDecoder.decode(-4820828742149L),
                StringDecoder.decode(-4842303578629L),
                StringDecoder.decode(-4863778415109L),
                StringDecoder.decode(-4885253251589L),
                StringDecoder.decode(-4906728088069L),
                StringDecoder.decode(-4928202924549L),
                StringDecoder.decode(-4949677761029L),
                StringDecoder.decode(-4971152597509L),
                StringDecoder.decode(-4992627433989L),
                StringDecoder.decode(-5014102270469L),
                StringDecoder.decode(-5035577106949L),
                StringDecoder.decode(-5057051943429L),
                StringDecoder.decode(-5078526779909L),
                StringDecoder.decode(-5100001616389L),
                StringDecoder.decode(-5121476452869L),
                StringDecoder.decode(-5142951289349L),
                StringDecoder.decode(-5164426125829L),
                StringDecoder.decode(-5185900962309L),
                StringDecoder.decode(-5207375798789L),
                StringDecoder.decode(-5228850635269L),
                StringDecoder.decode(-5250325471749L),
                StringDecoder.decode(-5271800308229L),
                StringDecoder.decode(-5288980177413L),
                StringDecoder.decode(-5310455013893L),
                StringDecoder.decode(-5331929850373L),
                StringDecoder.decode(-5353404686853L),
                StringDecoder.decode(-5374879523333L),
                StringDecoder.decode(-5396354359813L),
                StringDecoder.decode(-5417829196293L),
                StringDecoder.decode(-5439304032773L),
                StringDecoder.decode(-5460778869253L)
        };

        String[] discardedShortGroup = new String[]{
                StringDecoder.decode(-5482253705733L),
                StringDecoder.decode(-5503728542213L),
                StringDecoder.decode(-5525203378693L),
                StringDecoder.decode(-5546678215173L),
                StringDecoder.decode(-5568153051653L),
                StringDecoder.decode(-5589627888133L),
                StringDecoder.decode(-5611102724613L),
                StringDecoder.decode(-5632577561093L)
        };

        stringGroupD = new String[]{
                StringDecoder.decode(-5654052397573L),
                StringDecoder.decode(-5675527234053L),
                StringDecoder.decode(-5697002070533L),
                StringDecoder.decode(-5718476907013L),
                StringDecoder.decode(-5739951743493L),
                StringDecoder.decode(-5761426579973L),
                StringDecoder.decode(-5782901416453L),
                StringDecoder.decode(-5804376252933L),
                StringDecoder.decode(-5825851089413L),
                StringDecoder.decode(-5847325925893L),
                StringDecoder.decode(-5868800762373L)
        };
        stringGroupE = new String[]{
                StringDecoder.decode(-5890275598853L),
                StringDecoder.decode(-5911750435333L),
                StringDecoder.decode(-5933225271813L),
                StringDecoder.decode(-5954700108293L)
        };
        stringGroupF = new String[]{
                StringDecoder.decode(-5976174944773L),
                StringDecoder.decode(-5997649781253L),
                StringDecoder.decode(-6019124617733L),
                StringDecoder.decode(-6040599454213L)
        };
        stringGroupG = new String[]{
                StringDecoder.decode(-6062074290693L),
                StringDecoder.decode(-6083549127173L),
                StringDecoder.decode(-6105023963653L),
                StringDecoder.decode(-6126498800133L),
                StringDecoder.decode(-6147973636613L)
        };
        stringGroupH = new String[]{
                StringDecoder.decode(-6169448473093L),
                StringDecoder.decode(-6190923309573L),
                StringDecoder.decode(-6212398146053L),
                StringDecoder.decode(-6233872982533L),
                StringDecoder.decode(-6255347819013L),
                StringDecoder.decode(-6276822655493L),
                StringDecoder.decode(-6298297491973L),
                StringDecoder.decode(-6319772328453L),
                StringDecoder.decode(-6341247164933L)
        };
        stringGroupI = new String[]{
                StringDecoder.decode(-6362722001413L),
                StringDecoder.decode(-6384196837893L),
                StringDecoder.decode(-6405671674373L),
                StringDecoder.decode(-6427146510853L),
                StringDecoder.decode(-6448621347333L),
                StringDecoder.decode(-6470096183813L),
                StringDecoder.decode(-6491571020293L)
        };
        stringGroupJ = new String[]{
                StringDecoder.decode(-6513045856773L),
                StringDecoder.decode(-6534520693253L),
                StringDecoder.decode(-6555995529733L),
                StringDecoder.decode(-6577470366213L)
        };
        stringGroupK = new String[]{
                StringDecoder.decode(-6598945202693L),
                StringDecoder.decode(-6620420039173L),
                StringDecoder.decode(-6641894875653L)
        };
        stringGroupL = new String[]{
                StringDecoder.decode(-6663369712133L),
                StringDecoder.decode(-6684844548613L),
                StringDecoder.decode(-6706319385093L),
                StringDecoder.decode(-6727794221573L),
                StringDecoder.decode(-6749269058053L),
                StringDecoder.decode(-6770743894533L),
                StringDecoder.decode(-6792218731013L),
                StringDecoder.decode(-6813693567493L),
                StringDecoder.decode(-6835168403973L),
                StringDecoder.decode(-6856643240453L)
        };
    }

    /*
     * Operator number prefix tables read by the pulsa and postpaid screens. Their values belong to
     * the strings hidden behind StringDecoder, so nothing here holds them.
     */
    public static String[] telkomselPrefixes;
    public static String[] indosatPrefixes;
    public static String[] smartfrenPrefixes;
    public static String[] threePrefixes;
    public static String[] xlPrefixes;
    public static String[] telkomselExtraPrefixes;
    public static String[] matrixPrefixes;
}
