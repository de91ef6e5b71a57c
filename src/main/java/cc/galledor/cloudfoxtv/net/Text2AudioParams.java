package cc.galledor.cloudfoxtv.net;

import cc.galledor.cloudfoxtv.repository.Persistent;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * lan	是	zh	语言选择,目前只有中英文混合模式，填写固定值zh，默认值zh
 * ctp	是	1	客户端类型选择，web端填写1（目前仅支持web端1）
 * cuid	是		用户唯一标识，用来区分用户，计算UV值。建议填写能区分用户的机器MAC地址或IMEI码，长度为60字符以内
 * tok	是		开放平台获取到的开发者access_token
 * tex	是		合成的文本，使用UTF-8编码。小于2048个中文字或者英文数字。（文本在百度服务器内转换为GBK后，长度必须小于4096字节）
 * spd	否	5	语速，取值0-9，默认为5中语速
 * pit	否	5	音调，取值0-9，默认为5中语调
 * vol	否	9	音量，取值0-9，默认为9中音量
 * per	否	0	发音人选择, 0为女声，1为男声，3为情感合成-度逍遥，4为情感合成-度丫丫，默认为普通女
 */
public class Text2AudioParams {


    public String lan = "zh";

    public String ctp = "1";

    public String cuid;

    public String tok;

    @SerializedName("tex")
    public String text;

    public String spd = "5";
    public String pit = "5";
    public String vol = "9";

    public String per = "0";


    public Text2AudioParams(String text) {
        this.text = text;
        Persistent persistent = new Persistent();
        cuid = persistent.getCurrentUserId();
        tok = persistent.getString("bdAccessToken");
    }

    public HashMap<String, String> toHashMap() {
        HashMap<String, String> result = new HashMap<>(9);
        result.put("tex", text);
        result.put("lan", lan);
        result.put("tok", tok);
        result.put("ctp", ctp);
        result.put("cuid", cuid);
        result.put("spd", spd);
        result.put("pit", pit);
        result.put("vol", vol);
        result.put("per", per);
        return result;
    }
}
