package game.endpoints;

public final class ServerEndpoints {
    public static String hexCode = "0x101";
    public static final String purchaseUrl = androidx.appcompat.view.a_2.a("https://www2.cloudgame.example", "/smartphone_ui2/singleGameApp/SampleTitle/index_purchase.php?");
    /**
     * Same host as the purchaseUrl base above; change both together.
     */
    public static final String host = "www2.cloudgame.example";
    public static final String startGamePath = "/api_ext2/gc/bmservice/startGame.php";
}
