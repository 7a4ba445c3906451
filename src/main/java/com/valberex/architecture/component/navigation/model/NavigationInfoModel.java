/*
 * Holds the current navigation progress as an immutable Entity: a float progress value toward the
 * next advice plus three integer time and distance values. The model starts with no value. Its
 * copy hook rebuilds a fresh Entity from the getters.
 */
package com.valberex.architecture.component.navigation.model;

import com.valberex.architecture.component.shared.model.Model;

public class NavigationInfoModel extends Model<NavigationInfoModel.Entity> {

    @Override
    protected Entity clone(Entity data) {
        return new Entity(data.getPercentageToNextAdvice(), data.getTimeToDestination(), data.getDistanceToDestination(), data.getDistanceToNextAdvice());
    }

    @Override
    protected Entity getInitialData() {
        return null;
    }

    public static class Entity {

        private final float percentageToNextAdvice;
        private final int timeToDestination;
        private final int distanceToDestination;
        private final int distanceToNextAdvice;

        public Entity(float percentageToNextAdvice, int timeToDestination, int distanceToDestination, int distanceToNextAdvice) {
            this.percentageToNextAdvice = percentageToNextAdvice;
            this.timeToDestination = timeToDestination;
            this.distanceToDestination = distanceToDestination;
            this.distanceToNextAdvice = distanceToNextAdvice;
        }

        public float getPercentageToNextAdvice() {
            return percentageToNextAdvice;
        }

        public int getTimeToDestination() {
            return timeToDestination;
        }

        public int getDistanceToDestination() {
            return distanceToDestination;
        }

        public int getDistanceToNextAdvice() {
            return distanceToNextAdvice;
        }
    }
}
