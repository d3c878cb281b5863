/*
 * Mutable holder for four text values of one train. Every field starts null, and each setter
 * replaces one value with no checks, so readers must handle null for any field that was never set.
 */
package map.links;

/**
 * One train of the Taipei track-info answer. A TrainInfo with no station name marks the ad row.
 */
public class TrainInfo {
    private String stationName;
    private String destinationName;
    /**
     * Kept as text as received; nothing here parses it into a number.
     */
    private String countDown;
    private String trainNumber;

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }

    public String getCountDown() {
        return countDown;
    }

    public void setCountDown(String countDown) {
        this.countDown = countDown;
    }

    public String getTrainNumber() {
        return trainNumber;
    }

    public void setTrainNumber(String trainNumber) {
        this.trainNumber = trainNumber;
    }
}
