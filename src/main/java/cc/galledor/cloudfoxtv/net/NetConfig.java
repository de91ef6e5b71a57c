package cc.galledor.cloudfoxtv.net;

public interface NetConfig {

    String BASE_URL = "http://api.callserver.example/";

    String SOCKET_URL = "contcp.callserver.example";
    int SOCKET_PORT = 8282;
}
