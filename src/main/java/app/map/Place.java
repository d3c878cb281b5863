/*
 * Holds one landmark's name, latitude and longitude, fixed at construction, plus a distance that
 * can be changed later. The distance reads 0.0 until setDistance is called, and nothing here
 * computes it.
 */
package app.map;

/**
 * 地標類別
 * 包括地標名稱、經緯度
 */
public class Place
{
    private String name;     //地標名稱
    private double latitude; //緯度
    private double longitude;//經度
    private double distance; //距離

    public Place(String name, double latitude, double longitude)
    {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getDistance()
    {
        return distance;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }

    public String getName()
    {
        return name;
    }

    public void setDistance(double distance)
    {
        this.distance = distance;
    }
}
