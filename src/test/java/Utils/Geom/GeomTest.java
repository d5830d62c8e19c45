/*
 * Checks cVector distance, the round trip between a direction and its angle about Y, and
 * segment-facet hits. It also checks that a serialized cPolygon reads back and can still be
 * copied.
 */
package Utils.Geom;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class GeomTest
{
	@Test
	public void distancesAnglesAndFacetHits()
	{
		// A 3-4-5 triangle, so the distance is 5.
		assertEquals(5, cVector.distance((iPosition)new cVector(0, 0, 0), (iPosition)new cVector(3, 4, 0)), 0.001f);

		cVector[] ways = { new cVector(1, 0, 0), new cVector(-1, 0, 0), new cVector(1, 0, 1), new cVector(0, 0, -1) };
		for (int i = 0; i < ways.length; i++) {
			// The angle comes from the unnormalized vector and is compared only after normalizing,
			// so (1, 0, 1) must come back as about (0.707, 0, 0.707).
			cVector back = cVector.getVectorAboutY(cVector.getAngleAboutY(ways[i]), new cVector());
			ways[i].normalize();
			assertEquals(ways[i].x, back.x, 0.001f);
			assertEquals(ways[i].z, back.z, 0.001f);
		}

		cVector a = new cVector(0, 0, 0), b = new cVector(10, 0, 0), c = new cVector(0, 10, 0);
		for (int i = 1; i < 8; i++) {
			// For i from 1 to 7, x + y runs from 4.55 to 5.45, inside the facet's x + y <= 10, and
			// each segment crosses z = 0.
			float x = 0.7f * i, y = 1.1f * (8 - i) * 0.5f;
			assertTrue(x + "," + y, cVector.lineFacetIntersection(new cVector(x, y, -1), new cVector(x, y, 1), a, b, c, null));
		}
		// At (8, 8), x + y is 16, outside the facet.
		assertFalse(cVector.lineFacetIntersection(new cVector(8, 8, -1), new cVector(8, 8, 1), a, b, c, null));
	}

	@Test
	public void aPolygonReadBackCopiesWithoutItsArrays() throws Exception
	{
		cPolygon p = new cPolygon();
		p.i_vertices = 3;
		p.i_lightpoints = 2;
		p.polygon_normal = new cVector(0, 0, 1);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(p);
		out.close();
		cPolygon read = (cPolygon)new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

		// The read-back polygon holds no vertex, yet copying it must keep its count and normal.
		assertNull(read.getVertex(0));
		cPolygon copy = new cPolygon(read);
		assertEquals(3, copy.i_vertices);
		assertEquals(1, copy.polygon_normal.z, 0);
	}
}
