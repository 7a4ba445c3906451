/*
 * Singleton that listens to the navigation state, navigation info and next-turn models. On any
 * change it queues a ten-byte frame for the CMBTWrapper register characteristic. When navigation
 * is off the frame is the two header bytes followed by eight zeros. Otherwise it packs the turn
 * degrees, the distance to the next advice, a navigating flag and the roundabout number. Each
 * field whose model has no data is sent as zero.
 */
package com.valberex.architecture.component.externaldisplay;

import com.valberex.architecture.cmbtWrapper.CMBTWrapper;
import com.valberex.architecture.component.navigation.model.NavigationInfoModel;
import com.valberex.architecture.component.navigation.model.NavigationStateModel;
import com.valberex.architecture.component.navigation.model.NextTurnInfoModel;
import com.valberex.architecture.component.shared.component.BaseComponent;
import com.valberex.architecture.component.shared.observable.Observable;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.bluetooth.lite.internal.system.CMInternalConstants;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class ExternalDisplayComponent extends BaseComponent {

    private static final byte NOT_NAVIGATING = 0x00;
    /**
     * Flag byte placed at index 8 of the navigating frame.
     */
    private static final byte NAVIGATING = 0x01;

    @Bean
    NextTurnInfoModel nextTurnInfoModel;

    @Bean
    NavigationStateModel navigationStateModel;

    @Bean
    NavigationInfoModel navigationInfoModel;

    @Bean
    CMBTWrapper cmbtWrapper;

    /**
     * One listener serves all three models, so a change in any of them rebuilds and resends the
     * whole frame from the current values.
     */
    private final ObservableListener observableListener = new ObservableListener() {
        @Override
        public void onDataChanged() {
            byte[] data;
            // The state model's boolean data is false when not navigating.
            if (!navigationStateModel.getData()) {
                // Same 0xf0 0xaa header as the navigating frame, with every payload byte zero,
                // including the flag at index 8.
                data = new byte[]{(byte) 0xf0, (byte) 0xaa, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00};
                cmbtWrapper.addWriteAction(CMInternalConstants.UUID_CHARACTERISTIC_REGISTER, data);
            } else {
                final int distanceToNextAdvice;
                final int turnDegrees;
                // With no navigation info the distance defaults to 0.
                if(navigationInfoModel.isDataAvailable()) {
                    distanceToNextAdvice = navigationInfoModel.getData().getDistanceToNextAdvice();
                } else {
                    distanceToNextAdvice = 0;
                }

                if(nextTurnInfoModel.isDataAvailable()) {
                    turnDegrees = nextTurnInfoModel.getData().getTurnDegrees();
                } else {
                    turnDegrees = 0;
                }

                // The cast keeps only the low 8 bits of the roundabout number, e.g. 3 becomes
                // 0x03.
                byte direction = nextTurnInfoModel.isDataAvailable() ? (byte) nextTurnInfoModel.getData().getRoundaboutNumber() : 0;
                // Big-endian layout: bytes 2-3 hold the low 16 bits of turnDegrees and bytes 4-7
                // hold the distance. For example, 90 degrees and 1500 give 00 5A and 00 00 05 DC;
                // -90 gives FF A6 because the shift is arithmetic.
                data = new byte[] {
                        (byte) 0xf0, (byte) 0xaa,
                        (byte) (turnDegrees >> 8), (byte) turnDegrees,
                        (byte) (distanceToNextAdvice >> 24), (byte) (distanceToNextAdvice >> 16), (byte) (distanceToNextAdvice >> 8), (byte) distanceToNextAdvice,
                        NAVIGATING, direction
                };
                cmbtWrapper.addWriteAction(CMInternalConstants.UUID_CHARACTERISTIC_REGISTER, data);
            }
        }
    };

    @Override
    protected void bindModels() {
        // Registers the shared listener on the three models, so any of their changes triggers
        // onDataChanged.
        bind(new Observable[]{navigationStateModel, navigationInfoModel, nextTurnInfoModel}, observableListener);
    }
}
