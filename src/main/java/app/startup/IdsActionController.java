package app.startup;

import android.content.Context;

import java.util.List;

/**
 * Contract for a startup component that builds one object and declares which other controllers it
 * depends on.
 */
public interface IdsActionController {
    Object create(Context context);

    /**
     * @return A list of {@link IdsActionController}s that this depends on.
     */
    List<Class<? extends IdsActionController>> dependencies();
}
