/*
 * Holds seven car specification values, each as display text, and pairs each one with an int
 * picture id. The fields are private, and every value is read and written only through its own
 * getter and setter pair, with no checks or conversion. A text value and its picture id are
 * separate fields: setting one never changes the other, so callers must set both. Nothing ties a
 * text value to its picture except the shared prefix in the accessor names, such as getFuel and
 * getFuelPicId.
 */
package cn.zaldarix.app.bean;

public class CarInfoDetails {

    /**
     * Text values start as null and stay null until their setters are called, so readers must be
     * ready for a missing value on any spec.
     */
    private String capacity;
    private String power;
    private String transmission;
    private String age;
    private String sweptVolume;
    private String fuel;
    private String electricVolume;

    /**
     * Picture ids are primitive ints, so an unset one reads as 0 rather than null; a caller cannot
     * tell an unset id from one explicitly set to 0.
     */
    private int capacityPicId;
    private int powerPicId;
    private int transmissionPicId;
    private int agePicId;
    private int sweptVolumePicId;
    private int fuelPicId;
    private int electricVolumePicId;

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public int getCapacityPicId() {
        return capacityPicId;
    }

    public void setCapacityPicId(int capacityPicId) {
        this.capacityPicId = capacityPicId;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public int getPowerPicId() {
        return powerPicId;
    }

    public void setPowerPicId(int powerPicId) {
        this.powerPicId = powerPicId;
    }

    public String getTransmission() {
        return transmission;
    }

    public void setTransmission(String transmission) {
        this.transmission = transmission;
    }

    public int getTransmissionPicId() {
        return transmissionPicId;
    }

    public void setTransmissionPicId(int transmissionPicId) {
        this.transmissionPicId = transmissionPicId;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public int getAgePicId() {
        return agePicId;
    }

    public void setAgePicId(int agePicId) {
        this.agePicId = agePicId;
    }

    public String getSweptVolume() {
        return sweptVolume;
    }

    public void setSweptVolume(String sweptVolume) {
        this.sweptVolume = sweptVolume;
    }

    public int getSweptVolumePicId() {
        return sweptVolumePicId;
    }

    public void setSweptVolumePicId(int sweptVolumePicId) {
        this.sweptVolumePicId = sweptVolumePicId;
    }

    public String getFuel() {
        return fuel;
    }

    public void setFuel(String fuel) {
        this.fuel = fuel;
    }

    public int getFuelPicId() {
        return fuelPicId;
    }

    public void setFuelPicId(int fuelPicId) {
        this.fuelPicId = fuelPicId;
    }

    public String getElectricVolume() {
        return electricVolume;
    }

    public void setElectricVolume(String electricVolume) {
        this.electricVolume = electricVolume;
    }

    public int getElectricVolumePicId() {
        return electricVolumePicId;
    }

    public void setElectricVolumePicId(int electricVolumePicId) {
        this.electricVolumePicId = electricVolumePicId;
    }
}
