/*
 * Unchecked exception with no message; it carries the failed ResultInfo in a public field for
 * error handlers to read.
 */
package cc.galledor.cloudfoxtv.net;

import cc.galledor.cloudfoxtv.pojo.ResultInfo;

public class ServerDeniedError extends IllegalStateException{
    public ResultInfo resultInfo;

    public ServerDeniedError(ResultInfo resultInfo) {
        super();
        this.resultInfo = resultInfo;
    }

}
