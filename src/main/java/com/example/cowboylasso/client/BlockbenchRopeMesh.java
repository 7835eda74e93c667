/*
 * Builds a textured rope mesh whose cross-section and texture rows come from the cuboids of the
 * tail_upper group in a Blockbench model, and submits it for leashes. The model is parsed once,
 * lazily, into a shared immutable Template through Holder, and every mesh call reads that same
 * template. mesh samples a sagging, optionally swaying centre line and sweeps a rectangular
 * cross-section along it into rings. Neighbouring rings become outward-facing quads textured band
 * by band from the template rows. submitLeash renders attachedMesh output for one leash, blending
 * block and sky light along its length.
 */
package com.example.cowboylasso.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.renderer.OrderedSubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.phys.Vec3;

public final class BlockbenchRopeMesh {
	private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("cowboy_lasso", "textures/entity/vanilla_rope.png");
	/**
	 * The order fixes the Uv array indexes used by mesh: 0 south textures the +depth side of each
	 * column, 1 north the -depth side, 2 west and 3 east the two outer walls, 4 up the start cap
	 * and 5 down the end cap.
	 */
	private static final String[] SIDES = {"south", "north", "west", "east", "up", "down"};
	private static final int MAX_SEGMENTS = 384;
	/**
	 * Segment counts are always a multiple of this, so each of the 24 bands spans the same number
	 * of segments; with MAX_SEGMENTS 384 that allows at most 16 segments per band.
	 */
	private static final int COLOR_BANDS = 24;

	/**
	 * width and depth are the template's X and Z extents in blocks, step is the height of one
	 * template row, and sourceCubes lists the cube names in sorted row order.
	 */
	public record Profile(double width, double depth, double step, int columns, int rows, List<String> sourceCubes) {}

	private record Uv(float u0, float v0, float u1, float v1) {}

	private record Voxel(String name, Vec3 from, Vec3 to, Uv[] uv) {}

	private record Template(Profile profile, List<List<Voxel>> rows) {}

	/**
	 * readTemplate runs only when TEMPLATE is first read through profile or mesh, and a failure
	 * there surfaces as an initializer error on that first access.
	 */
	private static final class Holder {
		private static final Template TEMPLATE = readTemplate();
	}

	private BlockbenchRopeMesh() {}

	public static Profile profile() {
		return Holder.TEMPLATE.profile;
	}

	public static List<LeadItemRenderer.Face> mesh(Vec3 start, Vec3 end, float sag, float time) {
		return mesh(start, end, sag, time, true);
	}

	public static List<LeadItemRenderer.Face> attachedMesh(Vec3 delta, boolean slack) {
		final double horizontal = Math.hypot(delta.x, delta.z);
		// extension is 0 up to a length of 5 blocks and 1 from 10 blocks; for example, a delta of
		// length 7.5 with horizontal span 6 and slack gives min(0.38, 0.6) * (1 - 0.4) = 0.228.
		final double extension = Math.clamp((delta.length() - 5.0) / 5.0, 0.0, 1.0);
		final float sag = (float) (Math.min(0.38, horizontal * (slack ? 0.10 : 0.07)) * (1.0 - 0.8 * extension));
		return mesh(Vec3.ZERO, delta, sag, 0f, false);
	}

	private static List<LeadItemRenderer.Face> mesh(Vec3 start, Vec3 end, float sag, float time, boolean secondaryMotion) {
		final Vec3 offset = end.subtract(start);
		final double length = offset.length();
		// A near-zero span returns no faces, and callers rely on that: submitLeash skips empty
		// meshes, so emit never divides by a zero length.
		if (length < 1.0E-6) return List.of();
		if (!Double.isFinite(length) || !Float.isFinite(sag) || !Float.isFinite(time))
			throw new IllegalArgumentException("Non-finite rope path");

		final Template template = Holder.TEMPLATE;
		final Profile profile = template.profile;
		// For example, a step of 0.125 and a length of 6 requests ceil(6 / 3) = 2 slices, giving
		// 48 segments; the clamp keeps segments between 24 and 384.
		final int requested = (int) Math.ceil(length / (profile.step * COLOR_BANDS));
		final int slices  = Math.clamp(requested, 1, MAX_SEGMENTS / COLOR_BANDS);
		final int segments = slices * COLOR_BANDS;
		// The sag depth is limited to a fifth of the span, and a negative sag gives no dip.
		final double dip = Math.clamp(sag, 0, length * 0.2);
		final Vec3 tangent = unit(offset);
		Vec3 side = tangent.cross(new Vec3(0, 1, 0));
		// A vertical rope is parallel to up, so the cross product vanishes and X is used as the
		// sideways axis instead.
		if (side.lengthSqr() < 1.0e-8) side = new Vec3(1, 0, 0);
		side = unit(side);

		final Vec3[] centers = new Vec3[segments + 1];
		for (int i = 0; i <= segments; i++) {
			final double t = (double) i / segments;
			// The envelope 16t²(1-t)² is 0 at both ends and 1 at t = 0.5, so the sway never moves
			// the attached endpoints.
			final double profileCurve = 16.0 * t * t * (1.0 - t) * (1.0 - t);
			final double drift = secondaryMotion ? Math.sin(time * 0.32 - t * Math.PI * 2.0) * Math.min(0.07, dip * 0.12) * profileCurve : 0.0;
			// -4·dip·t(1-t) is a parabola that drops by exactly dip at the midpoint.
			centers[i] = start.lerp(end, t).add(0.0, -4.0 * dip * t * (1.0 - t), 0.0).add(side.scale(drift));
		}

		final Vec3[][][] rings = new Vec3[segments + 1][profile.columns + 1][2];
		Vec3 width = side;
		for (int i = 0; i <= segments; i++) {
			// This uses a central difference between neighbouring centres, falling back to
			// one-sided differences at the two ends.
			final Vec3 along = unit(centers[Math.min(segments, i + 1)].subtract(centers[Math.max(0, i - 1)]));
			// Carrying width from the previous ring and removing its component along the tangent
			// keeps the cross-section from twisting along the curve.
			width = unit(width.subtract(along.scale(width.dot(along))));
			final Vec3 depth = unit(width.cross(along));
			for (int c = 0; c <= profile.columns; c++) {
				// With a width of 0.25 and 2 columns, c = 0, 1 and 2 give u = -0.125, 0 and 0.125.
				final double u = -profile.width / 2.0 + c * profile.width / profile.columns;
				for (int s = 0; s < 2; s++) {
					final double v = (s == 0 ? -0.5 : 0.5) * profile.depth;
					rings[i][c][s] = centers[i].add(width.scale(u)).add(depth.scale(v));
				}
			}
		}

		// Each segment adds two faces per column plus two side walls, and each end cap adds one
		// face per column.
		final List<LeadItemRenderer.Face> result = new ArrayList<>(segments * (2 * profile.columns + 2) + 2 * profile.columns);
		for (int i = 0; i < segments; i++) {
			// Because i < slices * 24, i / slices runs from 0 to 23, giving each band the same
			// slices consecutive segments.
			final List<Voxel> color = colorBand(template, i / slices);
			final Vec3[][] a = rings[i];
			final Vec3[][] b = rings[i + 1];
			final Vec3 interior = centers[i].lerp(centers[i + 1], 0.5);
			for (int c = 0; c < profile.columns; c++) {
				final Uv[] uv = color.get(c).uv;
				face(result, a[c][1], a[c + 1][1], b[c + 1][1], b[c][1], uv[0], interior);
				face(result, a[c][0], b[c][0], b[c + 1][0], a[c + 1][0], uv[1], interior);
			}
			// The outer walls take the west texture of the row's first cube and the east texture
			// of its last.
			face(result, a[0][0], a[0][1], b[0][1], b[0][0], color.getFirst().uv[2], interior);
			face(result, a[profile.columns][0], b[profile.columns][0], b[profile.columns][1], a[profile.columns][1], color.getLast().uv[3], interior);
		}
		for (int c = 0; c < profile.columns; c++) {
			// The start cap uses the band-0 row and the end cap the band-23 row, matching the
			// bands of the segments they close.
			final Uv front = colorBand(template, 0).get(c).uv[4];
			final Uv back = colorBand(template, COLOR_BANDS - 1).get(c).uv[5];
			face(result, rings[0][c][0], rings[0][c + 1][0], rings[0][c + 1][1], rings[0][c][1], front, centers[0].lerp(centers[1], 0.5));
			face(result, rings[segments][c][0], rings[segments][c][1], rings[segments][c + 1][1], rings[segments][c + 1][0], back,
					centers[segments - 1].lerp(centers[segments], 0.5));
		}
		return List.copyOf(result);
	}

	private static List<Voxel> colorBand(Template template, int band) {
		// This steps backwards through the rows starting at row 1; with 4 rows, bands 0, 1, 2 and
		// 3 map to rows 1, 0, 3 and 2.
		return template.rows.get(Math.floorMod(1 - band, template.profile.rows));
	}

	private static void face(List<LeadItemRenderer.Face> out, Vec3 a, Vec3 b, Vec3 c, Vec3 d, Uv uv, Vec3 interior) {
		Vec3 normal = unit(b.subtract(a).cross(c.subtract(a)));
		final Vec3 center = a.add(b).add(c).add(d).scale(0.25);
		// If the normal points toward the segment's centre, swapping b and d reverses the winding
		// so that every quad faces outward.
		if (normal.dot(center.subtract(interior)) < 0.0) {
			final Vec3 swap = b;
			b = d;
			d = swap;
			normal = normal.scale(-1.0);
		}
		out.add(new LeadItemRenderer.Face(a, b, c, d, normal, false,
				uv.u0, uv.v0, uv.u1, uv.v0, uv.u1, uv.v1, uv.u0, uv.v1));
	}

	public static void submitLeash(PoseStack poses, OrderedSubmitNodeCollector queue, EntityRenderState.LeashState leash) {
		final Vec3 delta = leash.end.subtract(leash.start);
		final List<LeadItemRenderer.Face> mesh = attachedMesh(delta, leash.slack);
		// An empty mesh means the leash has no length, and returning here also keeps emit from
		// dividing by a zero lengthSqr.
		if (mesh.isEmpty()) return;
		final int startBlock = leash.startBlockLight;
		final int endBlock = leash.endBlockLight;
		final int startSky = leash.startSkyLight;
		final int endSky = leash.endSkyLight;
		// Pushing and popping keeps the offset translation from leaking into anything rendered
		// after the leash.
		poses.pushPose();
		poses.translate(leash.offset.x, leash.offset.y, leash.offset.z);
		queue.submitCustomGeometry(poses, RenderTypes.entityCutout(TEXTURE), (pose, vertices) -> {
			for (LeadItemRenderer.Face face : mesh) {
				emit(vertices, pose, face.a(), face.normal(), face.u0(), face.v0(), delta, startBlock, endBlock, startSky, endSky);
				emit(vertices, pose, face.b(), face.normal(), face.u1(), face.v1(), delta, startBlock, endBlock, startSky, endSky);
				emit(vertices, pose, face.c(), face.normal(), face.u2(), face.v2(), delta, startBlock, endBlock, startSky, endSky);
				emit(vertices, pose, face.d(), face.normal(), face.u3(), face.v3(), delta, startBlock, endBlock, startSky, endSky);
			}
		});
		poses.popPose();
	}

	private static void emit(VertexConsumer out, PoseStack.Pose pose, Vec3 p, Vec3 normal, float u, float v,
			Vec3 delta, int startBlock, int endBlock, int startSky, int endSky) {
		// Projects the vertex onto the leash direction; for example, a vertex at the midpoint gets
		// t = 0.5, so block light 4 at the start and 14 at the end becomes 9.
		final double t = Math.clamp(p.dot(delta) / delta.lengthSqr(), 0.0, 1.0);
		final int block = (int) Math.round(startBlock + (endBlock - startBlock) * t);
		final int sky = (int) Math.round(startSky + (endSky - startSky) * t);
		out.addVertex(pose, (float) p.x, (float) p.y, (float) p.z).setColor(0xFFFF_FFFF).setUv(u, v)
				.setOverlay(OverlayTexture.NO_OVERLAY).setLight(LightCoordsUtil.pack(block, sky))
				.setNormal(pose, (float) normal.x, (float) normal.y, (float) normal.z);
	}

	private static Template readTemplate() {
		try (InputStream stream = BlockbenchRopeMesh.class.getResourceAsStream(BlockbenchLeadAsset.RESOURCE_PATH)) {
			if (stream == null) throw new IllegalStateException("Missing Blockbench lead asset");
			final JsonObject model = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
			String group = null;
			// Every group is scanned, so if several groups share the name, the last one wins.
			for (JsonElement element : model.getAsJsonArray("groups")) {
				final JsonObject object = element.getAsJsonObject();
				if (object.get("name").getAsString().equals("tail_upper")) group = object.get("uuid").getAsString();
			}
			if (group == null) throw new IllegalStateException("Missing tail_upper rope template");
			final Set<String> source = new HashSet<>();
			// Only cube uuids listed directly under the matched group are gathered.
			for (JsonElement element : model.getAsJsonArray("outliner")) collect(element, group, false, source);

			final float textureWidth = model.getAsJsonObject("resolution").get("width").getAsFloat();
			final float textureHeight = model.getAsJsonObject("resolution").get("height").getAsFloat();
			final List<Voxel> voxels = new ArrayList<>();
			for (JsonElement element : model.getAsJsonArray("elements")) {
				final JsonObject cube = element.getAsJsonObject();
				if (!source.contains(cube.get("uuid").getAsString())) continue;
				final Uv[] faces = new Uv[6];
				for (int i = 0; i < SIDES.length; i++) {
					final JsonArray value = cube.getAsJsonObject("faces").getAsJsonObject(SIDES[i]).getAsJsonArray("uv");
					// Pixel UVs are divided by the texture resolution to give the 0..1 coordinates
					// used for vertices.
					faces[i] = new Uv(value.get(0).getAsFloat() / textureWidth, value.get(1).getAsFloat() / textureHeight,
							value.get(2).getAsFloat() / textureWidth, value.get(3).getAsFloat() / textureHeight);
				}
				voxels.add(new Voxel(cube.get("name").getAsString(), point(cube, "from"), point(cube, "to"), faces));
			}
			// Rows run from the highest cube down, with cubes ordered left to right by X within
			// each row.
			voxels.sort(Comparator.comparingDouble((Voxel v) -> -v.from.y).thenComparingDouble(v -> v.from.x));
			if (voxels.isEmpty()) throw new IllegalStateException("Empty Blockbench rope template");

			final double minX = voxels.stream().mapToDouble(v -> v.from.x).min().orElseThrow();
			final double maxX = voxels.stream().mapToDouble(v -> v.to.x).max().orElseThrow();
			final double minZ = voxels.stream().mapToDouble(v -> v.from.z).min().orElseThrow();
			final double maxZ = voxels.stream().mapToDouble(v -> v.to.z).max().orElseThrow();
			final List<List<Voxel>> rows = new ArrayList<>();
			for (Voxel voxel : voxels) {
				// Cubes with equal from.y are adjacent after sorting, so a change in Y starts a
				// new row.
				if (rows.isEmpty() || rows.getLast().getFirst().from.y != voxel.from.y) rows.add(new ArrayList<>());
				rows.getLast().add(voxel);
			}
			final int columns = rows.getFirst().size();
			if (rows.stream().anyMatch(row -> row.size() != columns))
				throw new IllegalStateException("Rope template must be a rectangular cuboid strip");
			// The row step is taken from the first cube only, so each row is assumed to have that
			// height.
			final Profile profile = new Profile(maxX - minX, maxZ - minZ, voxels.getFirst().to.y - voxels.getFirst().from.y,
					columns, rows.size(), voxels.stream().map(Voxel::name).toList());
			return new Template(profile, rows.stream().map(List::copyOf).toList());
		} catch (Exception exception) {
			throw new IllegalStateException("Cannot extend the Blockbench tail cuboids", exception);
		}
	}

	private static Vec3 point(JsonObject object, String key) {
		final JsonArray value = object.getAsJsonArray(key);
		// Blockbench positions are in pixels, and dividing by 16 converts them to blocks.
		return new Vec3(value.get(0).getAsDouble() / 16.0, value.get(1).getAsDouble() / 16.0, value.get(2).getAsDouble() / 16.0);
	}

	private static Vec3 unit(Vec3 value) {
		return value.scale(1.0 / value.length());
	}

	private static void collect(JsonElement element, String group, boolean inside, Set<String> out) {
		if (element.isJsonPrimitive()) {
			if (inside) out.add(element.getAsString());
			return;
		}
		// Groups nested inside the matched group are not descended into, so their cubes are left
		// out.
		if (inside) return;
		final JsonObject object = element.getAsJsonObject();
		final boolean match = inside || object.get("uuid").getAsString().equals(group);
		for (JsonElement child : object.getAsJsonArray("children")) collect(child, group, match, out);
	}
}
