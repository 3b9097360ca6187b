/*
 * Builds a placed object's record either from a class's Thing_Data or from another record. Each
 * constructor that takes data or a class goes through init, which sets c to the data's name, b to
 * scale, t to color and r to rotation, and places the positions as the note on init describes.
 */
package cymelor;

import com.zalvotec.game.fantasy.common.F;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.model.Thing;

public class ThingBase {

	public String c = "tp.Bp0";
	public float r = 0;
	public Thing.State s = Thing.State.IDLE;
	public int t = 0;
	public float x = 0;
	
	public float y = 0;
	public float z = 0;
	public float b = 1;
	public boolean a = true;
	

	public ThingBase() {
	}

	public ThingBase(Thing_Data dob, float x, float y, Thing.State state, float scale, int color, float rotation) {
		init(dob, x, y, state, scale, color, rotation);
	}

	/**
	 * Copies c, z, x, b, s, t and r; x and z take the original's values directly, with no swap.
	 */
	public ThingBase(ThingBase original) {
		this.c = original.c;
		this.z = original.z;
		this.x = original.x;
		this.b = original.b;
		this.s = original.s;
		this.t = original.t;
		this.r = original.r;
	}


	public ThingBase(Class<?> cls, float x, float y, Thing.State state) {
		// The result of F.runStatic is cast to Thing_Data, so a class whose result is another type
		// throws ClassCastException here.
		Thing_Data dob = (Thing_Data) F.runStatic(cls, "getData");
		init(dob, x, y, state, F.getScale(dob), 0, F.rnd(360));
	}

	public ThingBase(Class<?> cls, float x, float y, Thing.State state, float scale, int color) {
		Thing_Data dob = (Thing_Data) F.runStatic(cls, "getData");
		init(dob, x, y, state, scale, color, F.rnd(360));
	}

	public ThingBase(Class<?> cls, float x, float y, Thing.State state, float scale, int color, float rotation) {
		Thing_Data dob = (Thing_Data) F.runStatic(cls, "getData");
		init(dob, x, y, state, scale, color, rotation);
	}

	// the x argument is stored in z and the y argument in x
	private void init(Thing_Data dob, float x, float y, Thing.State state, float scale, int color, float rotation) {
		this.c = dob.name;
		this.z = x;
		this.x = y;
		this.b = scale;
		this.s = state;
		this.t = color;
		this.r = rotation;
	}

	@Override
	public String toString() {
		return super.toString() + "[" + c + "]";
	}

}
