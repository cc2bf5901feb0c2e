/*
 * Holds the endpoint strings of a game client: a web host, the purchase and portal page addresses
 * built on it, and an API path for starting a game.
 */
package game.endpoints;

public final class ServerEndpoints {
    public static String hexCode = "0x101";
    /**
     * Ends with a question mark, so callers append query parameters directly.
     */
    public static final String purchaseUrl = "https://www2.cloudgame.example" + "/smartphone_ui2/singleGameApp/SampleTitle/index_purchase.php?";
    public static final String host = "www2.cloudgame.example";
    /**
     * The game's portal page, which the launcher shows.
     */
    public static final String indexUrl = "https://" + host + "/smartphone_ui2/singleGameApp/SampleTitle/index.php";
    /**
     * Holds a path only, without scheme or host.
     */
    public static final String startGamePath = "/api_ext2/gc/bmservice/startGame.php";
}
