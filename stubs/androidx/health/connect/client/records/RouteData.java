// Stand-in for the Health Connect client (androidx.health, served by no registry), written from this
// tree's callers (CommonHelpers): this tree's name for an exercise route, its points.
package androidx.health.connect.client.records;

import java.util.ArrayList;

public class RouteData {
    public final ArrayList points;

    public RouteData(ArrayList points) {
        this.points = points;
    }
}
