/*
 * Holds the upcoming maneuver as an Entity that pairs a Mapbox PrimaryManeuver with a roundabout
 * exit number. It derives a display text and a signed turn angle from that maneuver. The model
 * starts with no value.
 */
package com.valberex.architecture.component.navigation.model;

import com.valberex.architecture.component.shared.model.Model;
import com.mapbox.navigation.ui.maneuver.model.PrimaryManeuver;

public class NextTurnInfoModel extends Model<NextTurnInfoModel.Entity> {

    @Override
    protected Entity clone(Entity data) {
        return new Entity(data.primaryManeuver, data.roundaboutExitNumber);
    }

    @Override
    protected Entity getInitialData() {
        return null;
    }

    public static class Entity {

        public final PrimaryManeuver primaryManeuver;
        private final int roundaboutExitNumber;

        public Entity(PrimaryManeuver primaryManeuver, int roundaboutExitNumber) {
            this.primaryManeuver = primaryManeuver;
            this.roundaboutExitNumber = roundaboutExitNumber;
        }

        /**
         * Returns the maneuver's text, or null when there is no maneuver.
         */
        public String getNextStreetName() {
            if (primaryManeuver != null) {
                return primaryManeuver.getText();
            }
            return null;
        }

        public int getRoundaboutNumber() {
            return roundaboutExitNumber;
        }

        /**
         * Maps the maneuver modifier to degrees: right turns are positive and left turns negative,
         * with 40, 80 and 120 for slight, plain and sharp, and 180 for a U-turn. For example,
         * "sharp left" gives -120. Any other modifier, a null modifier or no maneuver gives 0.
         */
        public int getTurnDegrees() {
            if (primaryManeuver != null && primaryManeuver.getModifier() != null) {
                switch (primaryManeuver.getModifier()) {
                    case "slight right":
                        return 40;
                    case "right":
                        return 80;
                    case "sharp right":
                        return 120;
                    case "slight left":
                        return -40;
                    case "left":
                        return -80;
                    case "sharp left":
                        return -120;
                    case "uturn":
                        return 180;
                    default:
                        return 0;
                }
            }
            return 0;
        }
    }
}
