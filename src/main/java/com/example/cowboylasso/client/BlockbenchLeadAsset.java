/*
 * Loads a Blockbench JSON model once, on first use, and flattens its outliner tree into bones,
 * with parents before children, and visible cubes made of quad surfaces, plus two required
 * animation clips. Each mesh call samples both clips for every bone at times derived from a motion
 * snapshot and chains the bone matrices down the hierarchy. It then emits faces converted from
 * model pixels to blocks, relative to the grip bone and mirrored in x for the left hand. The
 * constructor also sweeps a grid of poses to fix the box that collectBounds reports.
 */
package com.example.cowboylasso.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * The lead's geometry and timeline, read from a Blockbench model. The bone
 * outliner and keyframes are turned into the item faces used for held and
 * thrown views. Supported are visible cubes, local Euler bone channels, and
 * linear/step/catmull-rom keyframes.
 */
public final class BlockbenchLeadAsset {
	public static final String RESOURCE_PATH = "/assets/cowboy_lasso/models/lead.bbmodel";
	private static final double TAU = Math.PI * 2.0;
	private static final Vec3 ONE = new Vec3(1.0, 1.0, 1.0);
	/**
	 * Index in this array is the face case number used by surface(); the default case there is
	 * north.
	 */
	private static final String[] FACE_ORDER = {"east", "west", "up", "down", "south", "north"};
	/**
	 * Corners and uvs are built as a 2x2 grid (u0,v0),(u1,v0),(u0,v1),(u1,v1); visiting 0,2,3,1
	 * walks around the rectangle's rim instead of across it.
	 */
	private static final int[] QUAD_ORDER = {0, 2, 3, 1};

	/**
	 * Depth-first outliner order: a bone is added before its children, so a parent index is always
	 * lower, which lets mesh fill pose matrices in a single forward pass.
	 */
	private final List<Bone> bones = new ArrayList<>();
	private final List<Cube> cubes = new ArrayList<>();
	private final Clip open;
	private final Clip spin;
	/**
	 * Origin of the first bone named lead_root, in model pixels; every vertex is measured from it.
	 */
	private final Vec3 grip;
	/**
	 * The box is symmetric in x so it also covers the left-hand mirrored mesh.
	 */
	private final Vec3 minimum;
	private final Vec3 maximum;

	/**
	 * parent is an index into bones or -1; visible already includes every ancestor's visibility.
	 */
	private record Bone(String uuid, String name, int parent, Vec3 origin, Vec3 rotation, Vec3 scale, boolean visible) {
	}

	/**
	 * transform is the cube's own rotation about its origin, applied before the parent bone's
	 * pose.
	 */
	private record Cube(int parent, Matrix4f transform, List<Surface> faces) {
	}

	/**
	 * Four corners in rim order, with eight uv floats pairing one-to-one with them, normalized by
	 * texture resolution.
	 */
	private record Surface(Vec3[] corners, float[] uv) {
	}

	/**
	 * before and after are the first and last data points; they are equal when a keyframe has one
	 * point.
	 */
	private record Key(double time, Vec3 before, Vec3 after, String interpolation) {
	}

	/**
	 * channels maps animator key (bone uuid) to channel name to keys sorted by time.
	 */
	private record Clip(double length, boolean loop, Map<String, Map<String, List<Key>>> channels) {
	}

	/**
	 * Holder idiom: load runs on the first instance() call; if it throws, that first call gets
	 * ExceptionInInitializerError and later ones NoClassDefFoundError.
	 */
	private static final class Holder {
		private static final BlockbenchLeadAsset ASSET = load();
	}

	static BlockbenchLeadAsset instance() {
		return Holder.ASSET;
	}

	/**
	 * Missing resources, I/O errors and JSON shape errors are all rethrown as one
	 * IllegalStateException naming the path.
	 */
	private static BlockbenchLeadAsset load() {
		try (InputStream stream = BlockbenchLeadAsset.class.getResourceAsStream(RESOURCE_PATH)) {
			if (stream == null) {
				throw new IOException("Missing " + RESOURCE_PATH);
			}
			try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
				return new BlockbenchLeadAsset(JsonParser.parseReader(reader).getAsJsonObject());
			}
		} catch (IOException | RuntimeException e) {
			throw new IllegalStateException("Could not load the Blockbench lead asset " + RESOURCE_PATH, e);
		}
	}

	/**
	 * Order matters: the outliner must be read before the grip lookup and cube check, and grip,
	 * open and spin must be set before the bounds sweep calls mesh.
	 */
	private BlockbenchLeadAsset(JsonObject model) {
		JsonObject resolution = model.getAsJsonObject("resolution");
		float width = resolution.get("width").getAsFloat();
		float height = resolution.get("height").getAsFloat();
		// Outliner entries refer to cubes and groups by uuid; a duplicate uuid keeps the later
		// entry.
		Map<String, JsonObject> elements = index(array(model, "elements"));
		Map<String, JsonObject> groups = index(array(model, "groups"));
		for (JsonElement node : array(model, "outliner")) {
			readNode(node, -1, groups, elements, width, height);
		}
		grip = bones.stream().filter(b -> b.name.equals("lead_root")).findFirst()
				.orElseThrow(() -> new IllegalArgumentException("Missing lead_root grip bone")).origin;
		if (cubes.isEmpty()) {
			throw new IllegalArgumentException("Blockbench lead has no visible cubes");
		}

		// A later animation with the same name replaces an earlier one.
		Map<String, Clip> clips = new HashMap<>();
		for (JsonElement animation : array(model, "animations")) {
			JsonObject data = animation.getAsJsonObject();
			clips.put(data.get("name").getAsString(), readClip(data));
		}
		open = requireClip(clips, "lead.open");
		spin = requireClip(clips, "lead.spin");

		// The sweep covers 5 stage fractions (0, 0.25 … 1) times 32 angles spaced TAU/32 apart,
		// collecting min and max of every corner of the default mesh.
		double[] low = {Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY};
		double[] high = {Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY};
		for (int stage = 0; stage <= 4; stage++) {
			for (int frame = 0; frame < 32; frame++) {
				float angle = (float) (frame * TAU / 32.0);
				LeadMotion.Snapshot pose = new LeadMotion.Snapshot(angle, stage / 4.0F, false, stage / 4.0F, 0.0F, 0.0F, angle);
				for (LeadItemRenderer.Face face : mesh(pose)) {
					for (Vec3 p : new Vec3[]{face.a(), face.b(), face.c(), face.d()}) {
						low[0] = Math.min(low[0], p.x);
						high[0] = Math.max(high[0], p.x);
						low[1] = Math.min(low[1], p.y);
						high[1] = Math.max(high[1], p.y);
						low[2] = Math.min(low[2], p.z);
						high[2] = Math.max(high[2], p.z);
					}
				}
			}
		}
		// Example: low x -0.2 and high x 0.35 give x = 0.38, so the box spans -0.38 to 0.38 plus
		// the same 0.03 margin used on y and z.
		double x = Math.max(Math.abs(low[0]), Math.abs(high[0])) + 0.03;
		minimum = new Vec3(-x, low[1] - 0.03, low[2] - 0.03);
		maximum = new Vec3(x, high[1] + 0.03, high[2] + 0.03);
	}

	List<LeadItemRenderer.Face> mesh(LeadMotion.Snapshot motion) {
		return mesh(motion, false, 1.0F);
	}

	List<LeadItemRenderer.Face> flightMesh(LeadMotion.Snapshot motion) {
		return mesh(motion, true, 1.0F);
	}

	List<LeadItemRenderer.Face> heldMesh(LeadMotion.Snapshot motion, float heldAmount) {
		return mesh(motion, false, heldAmount);
	}

	private List<LeadItemRenderer.Face> mesh(
			LeadMotion.Snapshot motion, boolean flight, float heldAmount) {
		// pose[i] will hold the model-space matrix of bone i.
		Matrix4f[] pose = new Matrix4f[bones.size()];
		// Engagement is clamped to 0..1 and scaled onto the open clip: 0.5 with length 2 samples
		// time 1.0.
		double openTime = Math.clamp(motion.engagement(), 0.0F, 1.0F) * open.length;
		// Angles become a fraction of a turn, so phase 3π/2 samples 0.75 of the spin clip.
		double spinTime = turn(motion.phase()) * spin.length;
		double yawTime = turn(motion.modelYaw()) * spin.length;
		double weight = Math.clamp(motion.spinAmount(), 0.0F, 1.0F);
		for (int i = 0; i < bones.size(); i++) {
			Bone bone = bones.get(i);
			// Keyframe rotations in degrees add onto the rest rotation, first the open offset,
			// then the spin offset.
			Vec3 rotation = bone.rotation
					.add(sample(open, bone.uuid, "rotation", openTime, Vec3.ZERO));
			// The loop_spin bone's rotation follows model yaw at full weight; every other spin
			// channel follows phase scaled by spinAmount.
			boolean spinningBone = bone.name.equals("loop_spin");
			rotation = rotation.add(sample(spin, bone.uuid, "rotation",
					spinningBone ? yawTime : spinTime, Vec3.ZERO)
							.scale(spinningBone ? 1.0 : weight));
			Vec3 position = sample(open, bone.uuid, "position", openTime, Vec3.ZERO)
					.add(sample(spin, bone.uuid, "position", spinTime, Vec3.ZERO).scale(weight));
			// Scales multiply: rest times open times a blend from 1 toward the spin scale, so spin
			// scale 2 at weight 0.5 gives 1.5.
			Vec3 scale = multiply(bone.scale, sample(open, bone.uuid, "scale", openTime, ONE));
			scale = multiply(scale, ONE.lerp(sample(spin, bone.uuid, "scale", spinTime, ONE), weight));
			// The parent matrix is copied because JOML mul writes into its receiver; without the
			// copy the parent's pose would be overwritten.
			Matrix4f matrix = bone.parent < 0 ? new Matrix4f() : new Matrix4f(pose[bone.parent]);
			pose[i] = matrix.mul(transform(bone.origin, position, rotation, scale));
		}

		ArrayList<LeadItemRenderer.Face> result = new ArrayList<>(cubes.size() * 6);
		Vector3f transformed = new Vector3f();
		for (Cube cube : cubes) {
			// Root-level cubes get an empty name, so they never count as tail cubes.
			String boneName = cube.parent < 0 ? "" : bones.get(cube.parent).name;
			boolean tail = boneName.startsWith("tail_");
			// Flight skips the tail cubes; held views keep only the tail once
			// the held amount is negligible.
			if ((flight && tail) || (!flight && !tail && heldAmount <= 0.001F)) {
				continue;
			}
			// Copied for the same reason: mul would otherwise mutate the stored cube transform.
			Matrix4f matrix = cube.parent < 0 ? new Matrix4f(cube.transform) : new Matrix4f(pose[cube.parent]).mul(cube.transform);
			for (Surface surface : cube.faces) {
				Vec3[] p = new Vec3[4];
				for (int i = 0; i < 4; i++) {
					Vec3 source = surface.corners[i];
					// One reusable Vector3f receives each result, which is copied into a fresh
					// Vec3 right away.
					matrix.transformPosition((float) source.x, (float) source.y, (float) source.z, transformed);
					// Held non-tail cubes shrink with the held amount.
					float size = flight || tail ? 1.0F : heldAmount;
					// Divides by 16 to go from pixels to blocks: x 24 with grip x 8 gives 1.0, or
					// 0.5 at heldAmount 0.5.
					double x = (transformed.x - grip.x) / 16.0 * size;
					p[i] = new Vec3(
							motion.leftHand() ? -x : x,
							(transformed.y - grip.y) / 16.0 * size,
							(transformed.z - grip.z) / 16.0 * size);
				}
				// Negating x reverses winding, so the left hand swaps corners 1 and 3; the normal
				// and the uv pairs use the same swapped indices to stay consistent.
				int b = motion.leftHand() ? 3 : 1;
				int d = motion.leftHand() ? 1 : 3;
				// Normal comes from the cross product of the edges p0→b and p0→p2, after any
				// mirroring.
				Vec3 normal = p[b].subtract(p[0]).cross(p[2].subtract(p[0])).normalize();
				float[] uv = surface.uv;
				result.add(new LeadItemRenderer.Face(p[0], p[b], p[2], p[d], normal, false,
						uv[0], uv[1], uv[b * 2], uv[b * 2 + 1], uv[4], uv[5], uv[d * 2], uv[d * 2 + 1]));
			}
		}
		return List.copyOf(result);
	}

	/**
	 * Feeds the eight box corners, each shifted by half a block on every axis.
	 */
	void collectBounds(Consumer<Vector3fc> consumer) {
		for (double x : new double[]{minimum.x, maximum.x}) {
			for (double y : new double[]{minimum.y, maximum.y}) {
				for (double z : new double[]{minimum.z, maximum.z}) {
					consumer.accept(new Vector3f((float) x + 0.5f, (float) y + 0.5f, (float) z + 0.5f));
				}
			}
		}
	}

	/**
	 * A string node is a cube uuid; an object node is a group, which always becomes a bone even
	 * when hidden so child indices stay valid.
	 */
	private void readNode(
			JsonElement node, int parent, Map<String, JsonObject> groups,
			Map<String, JsonObject> elements, float width, float height) {
		if (node.isJsonPrimitive()) {
			JsonObject element = elements.get(node.getAsString());
			if (element == null) {
				throw new IllegalArgumentException("Unknown cube " + node);
			}
			// Cubes are dropped when hidden themselves or under any hidden bone; root cubes check
			// only their own flags.
			if (!visible(element) || parent >= 0 && !bones.get(parent).visible) {
				return;
			}
			if (!text(element, "type", "cube").equals("cube")) {
				throw new IllegalArgumentException("Lead asset supports Blockbench cubes only");
			}
			if (flag(element, "rescale", false)) {
				throw new IllegalArgumentException("Disable cube rescale in the Blockbench lead asset");
			}
			// Inflate grows the box on every side: from 0 and to 4 with inflate 0.5 span -0.5 to
			// 4.5.
			double inflate = number(element, "inflate", 0.0);
			Vec3 from = vector(element, "from", Vec3.ZERO).add(-inflate, -inflate, -inflate);
			Vec3 to = vector(element, "to", Vec3.ZERO).add(inflate, inflate, inflate);
			// Cube rotation pivots on the cube's own origin, with no offset and unit scale.
			Matrix4f transform = transform(vector(element, "origin", Vec3.ZERO), Vec3.ZERO,
					vector(element, "rotation", Vec3.ZERO), ONE);
			List<Surface> surfaces = new ArrayList<>();
			JsonObject faces = element.getAsJsonObject("faces");
			for (int face = 0; face < FACE_ORDER.length; face++) {
				JsonObject data = faces.getAsJsonObject(FACE_ORDER[face]);
				// Faces without a texture, or with a null or boolean texture, are skipped, so a
				// cube may keep fewer than six surfaces.
				if (data == null || !data.has("texture") || data.get("texture").isJsonNull()
						|| data.get("texture").isJsonPrimitive()
								&& data.get("texture").getAsJsonPrimitive().isBoolean()) {
					continue;
				}
				surfaces.add(surface(from, to, face, data, width, height));
			}
			cubes.add(new Cube(parent, transform, List.copyOf(surfaces)));
			return;
		}
		JsonObject outline = node.getAsJsonObject();
		String uuid = outline.get("uuid").getAsString();
		// Group data comes from the groups array when present, otherwise from the outliner object
		// itself.
		JsonObject group = groups.getOrDefault(uuid, outline);
		int index = bones.size();
		bones.add(new Bone(uuid, text(group, "name", uuid), parent, vector(group, "origin", Vec3.ZERO),
				vector(group, "rotation", Vec3.ZERO), vector(group, "scale", ONE),
				visible(group) && (parent < 0 || bones.get(parent).visible)));
		for (JsonElement child : array(outline, "children")) {
			readNode(child, index, groups, elements, width, height);
		}
	}

	/**
	 * Builds one face's corners in the same grid order as its uv rectangle, then rotates the uvs
	 * and reorders both into rim order.
	 */
	private static Surface surface(
			Vec3 from, Vec3 to, int face, JsonObject data, float width, float height) {
		double x = from.x;
		double y = from.y;
		double z = from.z;
		double X = to.x;
		double Y = to.y;
		double Z = to.z;
		Vec3[] corners = switch (face) {
			case 0 -> new Vec3[]{v(X, Y, Z), v(X, Y, z), v(X, y, Z), v(X, y, z)};
			case 1 -> new Vec3[]{v(x, Y, z), v(x, Y, Z), v(x, y, z), v(x, y, Z)};
			case 2 -> new Vec3[]{v(x, Y, z), v(X, Y, z), v(x, Y, Z), v(X, Y, Z)};
			case 3 -> new Vec3[]{v(x, y, Z), v(X, y, Z), v(x, y, z), v(X, y, z)};
			case 4 -> new Vec3[]{v(x, Y, Z), v(X, Y, Z), v(x, y, Z), v(X, y, Z)};
			default -> new Vec3[]{v(X, Y, z), v(x, Y, z), v(X, y, z), v(x, y, z)};
		};
		JsonArray rectangle = data.getAsJsonArray("uv");
		// Pixel uvs become fractions: 8 on a 32-wide texture gives 0.25.
		float u0 = rectangle.get(0).getAsFloat() / width;
		float v0 = rectangle.get(1).getAsFloat() / height;
		float u1 = rectangle.get(2).getAsFloat() / width;
		float v1 = rectangle.get(3).getAsFloat() / height;
		float[][] uv = {{u0, v0}, {u1, v0}, {u0, v1}, {u1, v1}};
		// Degrees to quarter turns; floorMod keeps the count in 0..3, so -90 becomes 3, and 45
		// truncates to 0.
		int turns = Math.floorMod((int) number(data, "rotation", 0.0) / 90, 4);
		// Each turn cycles the uv pairs 0←2, 2←3, 3←1, 1←old 0, turning the texture a quarter
		// against fixed corners.
		for (int i = 0; i < turns; i++) {
			float[] first = uv[0];
			uv[0] = uv[2];
			uv[2] = uv[3];
			uv[3] = uv[1];
			uv[1] = first;
		}
		Vec3[] ordered = new Vec3[4];
		float[] texture = new float[8];
		for (int i = 0; i < 4; i++) {
			int corner = QUAD_ORDER[i];
			ordered[i] = corners[corner];
			texture[i * 2] = uv[corner][0];
			texture[i * 2 + 1] = uv[corner][1];
		}
		return new Surface(ordered, texture);
	}

	/**
	 * Only bone animators are read; global-space or quaternion rotation is rejected because sample
	 * and transform assume local Euler degrees.
	 */
	private static Clip readClip(JsonObject data) {
		Map<String, Map<String, List<Key>>> animators = new HashMap<>();
		for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("animators").entrySet()) {
			JsonObject animator = entry.getValue().getAsJsonObject();
			if (!text(animator, "type", "bone").equals("bone")) {
				continue;
			}
			if (flag(animator, "rotation_global", false)
					|| flag(animator, "quaternion_interpolation", false)) {
				throw new IllegalArgumentException(
						"Use local Euler bone animation in the Blockbench lead asset");
			}
			Map<String, List<Key>> channels = new HashMap<>();
			for (JsonElement item : array(animator, "keyframes")) {
				JsonObject key = item.getAsJsonObject();
				String interpolation = text(key, "interpolation", "linear");
				if (!List.of("linear", "step", "catmullrom").contains(interpolation)) {
					throw new IllegalArgumentException("Unsupported lead keyframe interpolation: " + interpolation);
				}
				JsonArray points = key.getAsJsonArray("data_points");
				Key value = new Key(number(key, "time", 0.0),
						point(points.get(0).getAsJsonObject()),
						point(points.get(points.size() - 1).getAsJsonObject()), interpolation);
				// Every keyframe must name its channel; keys for one channel may arrive unsorted
				// and are sorted below.
				channels.computeIfAbsent(key.get("channel").getAsString(), unused -> new ArrayList<>()).add(value);
			}
			channels.replaceAll((channel, keys) -> {
				keys.sort(Comparator.comparingDouble(Key::time));
				return List.copyOf(keys);
			});
			animators.put(entry.getKey(), Map.copyOf(channels));
		}
		// Length defaults to 1.0; the clip loops only when loop is exactly "loop".
		return new Clip(number(data, "length", 1.0), text(data, "loop", "once").equals("loop"), Map.copyOf(animators));
	}

	/**
	 * Picks the segment around time: before the first key or on a key gives that key's before
	 * value, past the last gives its after. Example: linear keys at 0 (0) and 1 (10) give 2.5 at
	 * time 0.25.
	 */
	private static Vec3 sample(Clip clip, String bone, String channel, double time, Vec3 fallback) {
		Map<String, List<Key>> channels = clip.channels.get(bone);
		List<Key> keys = channels == null ? null : channels.get(channel);
		if (keys == null || keys.isEmpty()) {
			return fallback;
		}
		if (time <= keys.getFirst().time) {
			return keys.getFirst().before;
		}
		for (int i = 0; i < keys.size() - 1; i++) {
			Key a = keys.get(i);
			Key b = keys.get(i + 1);
			if (time > b.time) {
				continue;
			}
			if (time == b.time) {
				return b.before;
			}
			// The earlier key's mode decides step, but catmull-rom wins if either key uses it.
			if (a.interpolation.equals("step")) {
				return a.after;
			}
			double t = (time - a.time) / (b.time - a.time);
			if (a.interpolation.equals("catmullrom") || b.interpolation.equals("catmullrom")) {
				// At the ends, looping clips with at least three keys borrow the second-to-last or
				// second key as a neighbour; otherwise the segment's own endpoint is reused.
				Vec3 previous = i > 0 ? keys.get(i - 1).after
						: clip.loop && keys.size() >= 3 ? keys.get(keys.size() - 2).after : a.after;
				Vec3 next = i + 2 < keys.size() ? keys.get(i + 2).before
						: clip.loop && keys.size() >= 3 ? keys.get(1).before : b.before;
				return catmull(previous, a.after, b.before, next, t);
			}
			return a.after.lerp(b.before, t);
		}
		return keys.getLast().after;
	}

	/**
	 * Cubic Hermite with tangents half the neighbour differences; it returns b at t = 0 and c at t
	 * = 1.
	 */
	private static Vec3 catmull(Vec3 a, Vec3 b, Vec3 c, Vec3 d, double t) {
		Vec3 v0 = c.subtract(a).scale(0.5);
		Vec3 v1 = d.subtract(b).scale(0.5);
		return b.scale(2.0).subtract(c.scale(2.0)).add(v0).add(v1).scale(t * t * t)
				.add(b.scale(-3.0).add(c.scale(3.0)).subtract(v0.scale(2.0)).subtract(v1).scale(t * t))
				.add(v0.scale(t)).add(b);
	}

	/**
	 * Gives origin + position + R·S·(v - origin): scale and rotate about the pivot, rotating about
	 * X first, then Y, then Z, then offset by position.
	 */
	private static Matrix4f transform(Vec3 origin, Vec3 position, Vec3 rotation, Vec3 scale) {
		return new Matrix4f()
				.translate((float) (origin.x + position.x), (float) (origin.y + position.y), (float) (origin.z + position.z))
				.rotateZYX((float) Math.toRadians(rotation.z), (float) Math.toRadians(rotation.y), (float) Math.toRadians(rotation.x))
				.scale((float) scale.x, (float) scale.y, (float) scale.z)
				.translate((float) -origin.x, (float) -origin.y, (float) -origin.z);
	}

	private static Clip requireClip(Map<String, Clip> clips, String name) {
		Clip clip = clips.get(name);
		// A zero or negative length is refused because mesh multiplies time fractions by it.
		if (clip == null || clip.length <= 0.0) {
			throw new IllegalArgumentException("Missing or empty animation " + name);
		}
		return clip;
	}

	private static Map<String, JsonObject> index(JsonArray entries) {
		Map<String, JsonObject> result = new HashMap<>();
		for (JsonElement entry : entries) {
			JsonObject object = entry.getAsJsonObject();
			result.put(object.get("uuid").getAsString(), object);
		}
		return result;
	}

	private static JsonArray array(JsonObject object, String name) {
		// A missing array reads as empty, so absent outliner, animations or children simply add
		// nothing.
		return object.has(name) ? object.getAsJsonArray(name) : new JsonArray();
	}

	private static boolean visible(JsonObject object) {
		return flag(object, "visibility", true) && flag(object, "export", true);
	}

	private static boolean flag(JsonObject object, String name, boolean fallback) {
		return object.has(name) ? object.get(name).getAsBoolean() : fallback;
	}

	private static String text(JsonObject object, String name, String fallback) {
		return object.has(name) ? object.get(name).getAsString() : fallback;
	}

	private static double number(JsonObject object, String name, double fallback) {
		// NaN or infinite values are refused here; vector reads its components without this check.
		double value = object.has(name) ? object.get(name).getAsDouble() : fallback;
		if (!Double.isFinite(value)) {
			throw new IllegalArgumentException("Non-finite Blockbench value " + name);
		}
		return value;
	}

	private static Vec3 vector(JsonObject object, String name, Vec3 fallback) {
		if (!object.has(name)) {
			return fallback;
		}
		JsonArray values = object.getAsJsonArray(name);
		return new Vec3(values.get(0).getAsDouble(), values.get(1).getAsDouble(), values.get(2).getAsDouble());
	}

	private static Vec3 point(JsonObject data) {
		return new Vec3(number(data, "x", 0.0), number(data, "y", 0.0), number(data, "z", 0.0));
	}

	private static Vec3 multiply(Vec3 a, Vec3 b) {
		return new Vec3(a.x * b.x, a.y * b.y, a.z * b.z);
	}

	private static Vec3 v(double x, double y, double z) {
		return new Vec3(x, y, z);
	}

	/**
	 * Wraps any angle into a fraction of a turn: -π/2 gives -0.25, then 0.75.
	 */
	private static double turn(double phase) {
		return ((phase / TAU) % 1.0 + 1.0) % 1.0;
	}
}
