/*
 * Holds one temperature reading as a float value, unit text, time text and a mode byte; getMode
 * turns the byte into a short label for display.
 */
package zalvotia.net.cn.thermometer;

public class TemData {
    private float tem;
    private String temUnit;
    private String time;
    private byte mode;

    public String getTemUnit() {
        return temUnit;
    }

    public void setTemUnit(String temUnit) {
        this.temUnit = temUnit;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public float getTem() {
        return tem;
    }

    public void setTem(float tem) {
        this.tem = tem;
    }

    /**
     * Codes 0 to 5 map to the six labels. Any other byte, negative ones included, returns an empty
     * string, so the status cell shows blank.
     */
    public String getMode() {
        switch (mode) {
            case 0:
                return "MAX";
            case 1:
                return "AVG";
            case 2:
                return "MIN";
            case 3:
                return "LAL";
            case 4:
                return "HAL";
            case 5:
                return "EMS";
        }
        return "";
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }
}
