/*
 * The builder keeps a UnitSet, and build() hands it to a UnitPrinter. The printer reduces it to
 * two flags: imperial when speedUnit is SPEED_MPH, and fahrenheit when tempUnit is
 * TEMP_FAHRENHEIT. Each print method formats a number in the default locale. Most have a matching
 * unit method, so labels and values switch together. convertToLocalizedValue and
 * printLocalizedUnit apply the same two flags to long values tagged with a Unit.
 */
package com.valberex.architecture;

import android.content.Context;

import com.valberex.architecture.component.settings.model.UnitSet;
import com.valberex.architecture.standinModels.Unit;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Builds a UnitPrinter for the user's unit set. Values come in metric (meters, km/h, celsius) and
 * are printed in the chosen units.
 */
public class UnitPrinterBuilder {

    /**
     * Kilometers in one mile: km divided by it gives miles, and Wh/km multiplied by it gives
     * Wh/mi.
     */
    private static final double KM_PER_MILE = 1.609344;
    /**
     * Meters in one foot; meters divided by it gives feet.
     */
    private static final double METERS_PER_FOOT = 0.3048;

    private final Context context;
    /**
     * Replaced only by a non-null unitSet call.
     */
    private UnitSet unitSet = new UnitSet();

    public UnitPrinterBuilder(Context context) {
        this.context = context;
    }

    /**
     * A null unit set keeps the metric default.
     */
    public UnitPrinterBuilder unitSet(UnitSet unitSet) {
        if (unitSet != null) {
            this.unitSet = unitSet;
        }
        return this;
    }

    public UnitPrinter build() {
        // Each call returns a new printer, which reads the two flags once in its constructor, so
        // later changes to the UnitSet do not reach printers already built.
        return new UnitPrinter(context, unitSet);
    }

    public static class UnitPrinter {

        private final Context context;
        private final boolean imperial;
        private final boolean fahrenheit;

        UnitPrinter(Context context, UnitSet unitSet) {
            this.context = context;
            // This one flag drives distance, speed and economy alike; any speedUnit other than
            // SPEED_MPH prints metric.
            this.imperial = unitSet.speedUnit == UnitSet.SPEED_MPH;
            this.fahrenheit = unitSet.tempUnit == UnitSet.TEMP_FAHRENHEIT;
        }

        private static String format(String pattern, Object... args) {
            // The default locale picks the decimal separator, e.g. 3.5 prints as "3,5" in a German
            // locale.
            return String.format(Locale.getDefault(), pattern, args);
        }

        /**
         * Hours and minutes, e.g. "1:05".
         */
        public String printDuration(long durationInMillis) {
            // toHours truncates, so 3,900,000 ms gives 1 hour; toMinutes gives 65, % 60 leaves 5,
            // and the result prints "1:05". Hours are not capped, so 26 hours prints "26:00".
            long hours = TimeUnit.MILLISECONDS.toHours(durationInMillis);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(durationInMillis) % 60;
            return format("%d:%02d", hours, minutes);
        }

        /**
         * Meters printed as kilometers or miles with one decimal.
         */
        public String printLongDistance(double meters) {
            double km = meters / 1000d;
            // E.g. 16093.44 m is 16.09344 km: imperial divides it to 10.0 mi and prints "10.0",
            // metric prints "16.1".
            return format("%.1f", imperial ? km / KM_PER_MILE : km);
        }

        public String printLongDistanceUnit() {
            return imperial ? "mi" : "km";
        }

        /**
         * km/h printed as km/h or mph without decimals.
         */
        public String printSpeed(double kmh) {
            // Math.round rounds halves up, so 24.5 km/h prints "25"; in imperial 100 km/h becomes
            // 62.14 and prints "62".
            return format("%d", Math.round(imperial ? kmh / KM_PER_MILE : kmh));
        }

        public String printSpeedUnit() {
            // The label is read from string resources, unlike the literal distance labels.
            return context.getString(imperial ? R.string.units_mph : R.string.units_kmh);
        }

        public double convertShortDistance(double meters) {
            // Unrounded: 100 m gives about 328.08 ft in imperial, which printShortDistance then
            // rounds to "328".
            return imperial ? meters / METERS_PER_FOOT : meters;
        }

        /**
         * Meters printed as meters or feet without decimals.
         */
        public String printShortDistance(double meters) {
            return format("%d", Math.round(convertShortDistance(meters)));
        }

        public String printShortDistanceUnit() {
            return imperial ? "ft" : "m";
        }

        /**
         * Torque, battery consumption, CO2, voltage and current are not converted; they print one
         * decimal whatever the unit set.
         */
        public String printTorque(double torque) {
            return format("%.1f", torque);
        }

        public String printTorqueUnit() {
            return "Nm";
        }

        public String printPercentage(double percentage) {
            // Rounded to a whole number, while printBatteryConsumption keeps one decimal.
            return format("%d", Math.round(percentage));
        }

        public String printPercentageUnit() {
            return "%";
        }

        public String printBatteryConsumption(double percentage) {
            return format("%.1f", percentage);
        }

        public String printCalsBurned(double kcal) {
            return format("%d", Math.round(kcal));
        }

        public String printKCalUnit() {
            return "kcal";
        }

        public String printAvgCadence(double cadence) {
            return format("%d", Math.round(cadence));
        }

        public String printCadenceUnit() {
            return "rpm";
        }

        /**
         * Wh per km, or per mile.
         */
        public String printTripEconomy(double whPerKm) {
            // Multiplied, not divided, because a mile is longer than a km: 10 Wh/km becomes 16.09
            // and prints "16.1".
            return format("%.1f", imperial ? whPerKm * KM_PER_MILE : whPerKm);
        }

        public String printEconomyUnit() {
            return imperial ? "Wh/mi" : "Wh/km";
        }

        public String printCo2Saved(double kg) {
            return format("%.1f", kg);
        }

        public String printCo2Unit() {
            return "kg";
        }

        public String printVoltage(double volt) {
            return format("%.1f", volt);
        }

        public String printVoltageUnit() {
            return "V";
        }

        public String printTemperature(double celsius) {
            // C × 9/5 + 32, e.g. 21.5 °C gives 70.7 and prints "71"; metric rounds the Celsius
            // value itself, so 21.5 prints "22".
            return format("%d", Math.round(fahrenheit ? celsius * 9d / 5d + 32d : celsius));
        }

        public String printTemperatureUnit() {
            return context.getString(fahrenheit ? R.string.units_f : R.string.units_c);
        }

        public String printInteger(double value) {
            return format("%d", Math.round(value));
        }

        public String printIntegerUnit() {
            return "";
        }

        public String printCurrent(double ampere) {
            return format("%.1f", ampere);
        }

        public String printCurrentUnit() {
            return "A";
        }

        public String printPower(double watt) {
            return format("%d", Math.round(watt));
        }

        public String printPowerUnit() {
            return "W";
        }

        public String printRemainingCapacity(double milliAmpereHours) {
            return format("%d", Math.round(milliAmpereHours));
        }

        public String printRemainingCapacityUnit() {
            return "mAh";
        }

        /**
         * The current time of day in the device's short time format.
         */
        public String printTime() {
            // The clock is read on each call, not when the printer was built.
            return DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()).format(new Date());
        }

        /**
         * Converts a metric value of the given unit into the user's units; other units pass
         * unchanged.
         */
        public long convertToLocalizedValue(long value, Unit unit) {
            // Null passes the value through unchanged, as printLocalizedUnit gives an empty label
            // for null.
            if (unit == null) {
                return value;
            }
            switch (unit) {
                case kilometer:
                case km_per_hour:
                    // The result is rounded because the return type is long: 100 km becomes 62 mi
                    // in imperial, while metric returns the value untouched.
                    return imperial ? Math.round(value / KM_PER_MILE) : value;
                case meter:
                    // E.g. 10 m is 32.8 ft and returns 33.
                    return imperial ? Math.round(value / METERS_PER_FOOT) : value;
                case celsius:
                    // E.g. 20 °C returns 68, and -40 stays -40.
                    return fahrenheit ? Math.round(value * 9d / 5d + 32d) : value;
                default:
                    // Units already in imperial, such as miles, and units with no conversion pass
                    // unchanged.
                    return value;
            }
        }

        /**
         * Pairs with convertToLocalizedValue: meter, kilometer, km_per_hour and celsius follow the
         * user's units, while feet, miles, miles_per_hour and fahrenheit keep their own label;
         * null and unlisted units give "".
         */
        public String printLocalizedUnit(Unit unit) {
            if (unit == null) {
                return "";
            }
            switch (unit) {
                case volt:
                    return "V";
                case milliVolt:
                    return "mV";
                case watt:
                    return "W";
                case percent:
                    return "%";
                case meter:
                    // Gives "ft" in imperial, matching the value convertToLocalizedValue turned
                    // into feet.
                    return printShortDistanceUnit();
                case feet:
                    return "ft";
                case kilometer:
                    return printLongDistanceUnit();
                case miles:
                    return "mi";
                case miles_per_hour:
                    return context.getString(R.string.units_mph);
                case km_per_hour:
                    return printSpeedUnit();
                case meter_per_hour:
                    return "m/h";
                case milliseconds:
                    return "ms";
                case celsius:
                    return printTemperatureUnit();
                case fahrenheit:
                    return context.getString(R.string.units_f);
                case ampere:
                    return "A";
                case milli_ampere_hour:
                    return "mAh";
                case round_per_minute:
                case rpm:
                    return "rpm";
                case Nm:
                case newton_meter:
                    return "Nm";
                default:
                    return "";
            }
        }
    }
}
