/*
 * A plain data holder for one location fix, keeping an address string and a latitude/longitude
 * pair for each of two sources, named by the bd and ali field prefixes. Callers fill it through
 * the setters and read it back through the getters, and nothing is validated, so any value,
 * including a null address, is stored as given.
 */
package com.lanvolix.chezhu.data;

public class LocationData {
    private String aliAddress;
    private String baiduAddress;
    /**
     * Coordinates are primitives, so an unset one reads as 0.0 and cannot be told apart from a
     * real zero.
     */
    private double bdlatitude;
    private double bdlongitude;
    private double alilatitude;
    private double alilongitude;

    public String getAliAddress() {
        return aliAddress;
    }

    public void setAliAddress(String aliAddress) {
        this.aliAddress = aliAddress;
    }

    public String getBaiduAddress() {
        return baiduAddress;
    }

    public void setBaiduAddress(String baiduAddress) {
        this.baiduAddress = baiduAddress;
    }

    public double getBdlatitude() {
        return bdlatitude;
    }

    public void setBdlatitude(double bdlatitude) {
        this.bdlatitude = bdlatitude;
    }

    public double getBdlongitude() {
        return bdlongitude;
    }

    public void setBdlongitude(double bdlongitude) {
        this.bdlongitude = bdlongitude;
    }

    public double getAlilatitude() {
        return alilatitude;
    }

    public void setAlilatitude(double alilatitude) {
        this.alilatitude = alilatitude;
    }

    public double getAlilongitude() {
        return alilongitude;
    }

    public void setAlilongitude(double alilongitude) {
        this.alilongitude = alilongitude;
    }
    @Override
    public String toString() {
        // Coordinates print before addresses, and a null address appears quoted, as 'null'.
        return "LocationData{" +
                "bdlatitude=" + bdlatitude +
                ", bdlongitude=" + bdlongitude +
                ", alilatitude=" + alilatitude +
                ", alilongitude=" + alilongitude +
                ", aliAddress='" + aliAddress + '\'' +
                ", baiduAddress='" + baiduAddress + '\'' +
                '}';
    }
}
