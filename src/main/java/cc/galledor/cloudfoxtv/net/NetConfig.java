/*
 * Shared connection constants: the REST base URL, and the host and port that SocketService opens
 * its push socket to.
 */
package cc.galledor.cloudfoxtv.net;

public interface NetConfig {

    String BASE_URL = "http://api.callserver.example/";

    String SOCKET_URL = "contcp.callserver.example";
    int SOCKET_PORT = 8282;

    // The speech server's client credentials (BaiduService.getAccessToken)
    String SPEECH_API_KEY = "cloudfoxtv";
    String SPEECH_SECRET_KEY = "cloudfoxtv-speech";
}
