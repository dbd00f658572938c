/*
 * Enum for the car category filter, whose string form is a numeric code.
 */
package cn.zaldarix.app.bean;

public enum CarType {
    ALL, CAR, MVP, JEEP;

    @Override
    public String toString() {
        // Gives a digit code instead of the constant name, so concatenating CAR yields "1" and
        // JEEP yields "3".
        return equals(ALL) ? "0" : equals(CAR) ? "1" : equals(MVP) ? "2" :
                equals(JEEP) ? "3" : null;
    }
}
