/*
 * Checks how PostProcessor.expand turns a port list string into one entry per port. The list may
 * hold comma-separated items, numeric ranges, parenthesised groups and ranges that span two port
 * types. Each test gives an input and the exact expected list, including order and duplicates, so
 * an assertion fails on any change to the expansion rules.
 */
package com.selnenia.junit.operations;

import com.selnenia.parserengine.util.PostProcessor;

import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class PostProcessorTest {
	
	/**
	 * JUnit makes a new test object for each test method, so each test gets its own PostProcessor.
	 */
	PostProcessor postProcessor = new PostProcessor();
	
	@Test
	public void testGiTePortFormats(){
		
	
		// Trace of the input: the space-separated "Te 0/5(u)..." item stays as one entry, and
		// "te5/0/1-2" becomes te5/0/1 and te5/0/2. "Po1-128" produces nothing, and Gi1/0/1-24
		// gives 24 ports. Repeats such as Gi1/0/24 are kept in input order rather than removed.
		String expectedPorts [] = {"Te 0/5(u) Te 0/6(u) Te 0/7(u)","te5/0/1","te5/0/2","Gi1/0/1","Gi1/0/2","Gi1/0/3","Gi1/0/4","Gi1/0/5","Gi1/0/6","Gi1/0/7","Gi1/0/8","Gi1/0/9","Gi1/0/10","Gi1/0/11","Gi1/0/12","Gi1/0/13","Gi1/0/14","Gi1/0/15","Gi1/0/16","Gi1/0/17","Gi1/0/18","Gi1/0/19","Gi1/0/20","Gi1/0/21","Gi1/0/22","Gi1/0/23","Gi1/0/24","Te1/1/1","Te1/1/2","Gi1/0/24","Gi1/0/22","Gi1/0/23","Gi1/0/24","Te1/0/16","Te1/0/17","Te1/0/18","Te1/0/19","Te1/0/20"};
		String portRange = "Te 0/5(u) Te 0/6(u) Te 0/7(u),te5/0/1-2,Po1-128,Gi1/0/1-24,Te1/1/1-2,Gi1/0/24,Gi1/0/22-24,Te1/0/16-20";
		
				List<String> ports = postProcessor.expand(portRange);
				// The list is printed before the assertion, so the actual output shows even when
				// the test fails.
				printPorts(ports);
				Assert.assertArrayEquals(expectedPorts, ports.toArray());
		
				
	}
	
	
	@Test
	public void testVlanePortFormats(){
		// A group like "1/e(2,13-48)" prefixes each listed number: 1/e2, then 1/e13 to 1/e48, 37
		// entries. The "ch(1-15)" group adds no entries, so the list ends at 8/g4.
		String portRange = "1/e(2,13-48),1/g(1-4),2/e(1-48),2/g(1-4),3/e(1-48),3/g(1-4),4/e(1-48),4/g(1-4),5/e(1-48),5/g(1-4),6/e(1-48),6/g(1-4),7/e(1-48),7/g(1-4),8/e(1-48),8/g(1-4),ch(1-15)";
		
		String expectedPorts [] = {"1/e2","1/e13","1/e14","1/e15","1/e16","1/e17","1/e18","1/e19","1/e20","1/e21","1/e22","1/e23","1/e24","1/e25","1/e26","1/e27","1/e28","1/e29","1/e30","1/e31","1/e32","1/e33","1/e34","1/e35","1/e36","1/e37","1/e38","1/e39","1/e40","1/e41","1/e42","1/e43","1/e44","1/e45","1/e46","1/e47","1/e48","1/g1","1/g2","1/g3","1/g4","2/e1","2/e2","2/e3","2/e4","2/e5","2/e6","2/e7","2/e8","2/e9","2/e10","2/e11","2/e12","2/e13","2/e14","2/e15","2/e16","2/e17","2/e18","2/e19","2/e20","2/e21","2/e22","2/e23","2/e24","2/e25","2/e26","2/e27","2/e28","2/e29","2/e30","2/e31","2/e32","2/e33","2/e34","2/e35","2/e36","2/e37","2/e38","2/e39","2/e40","2/e41","2/e42","2/e43","2/e44","2/e45","2/e46","2/e47","2/e48","2/g1","2/g2","2/g3","2/g4","3/e1","3/e2","3/e3","3/e4","3/e5","3/e6","3/e7","3/e8","3/e9","3/e10","3/e11","3/e12","3/e13","3/e14","3/e15","3/e16","3/e17","3/e18","3/e19","3/e20","3/e21","3/e22","3/e23","3/e24","3/e25","3/e26","3/e27","3/e28","3/e29","3/e30","3/e31","3/e32","3/e33","3/e34","3/e35","3/e36","3/e37","3/e38","3/e39","3/e40","3/e41","3/e42","3/e43","3/e44","3/e45","3/e46","3/e47","3/e48","3/g1","3/g2","3/g3","3/g4","4/e1","4/e2","4/e3","4/e4","4/e5","4/e6","4/e7","4/e8","4/e9","4/e10","4/e11","4/e12","4/e13","4/e14","4/e15","4/e16","4/e17","4/e18","4/e19","4/e20","4/e21","4/e22","4/e23","4/e24","4/e25","4/e26","4/e27","4/e28","4/e29","4/e30","4/e31","4/e32","4/e33","4/e34","4/e35","4/e36","4/e37","4/e38","4/e39","4/e40","4/e41","4/e42","4/e43","4/e44","4/e45","4/e46","4/e47","4/e48","4/g1","4/g2","4/g3","4/g4","5/e1","5/e2","5/e3","5/e4","5/e5","5/e6","5/e7","5/e8","5/e9","5/e10","5/e11","5/e12","5/e13","5/e14","5/e15","5/e16","5/e17","5/e18","5/e19","5/e20","5/e21","5/e22","5/e23","5/e24","5/e25","5/e26","5/e27","5/e28","5/e29","5/e30","5/e31","5/e32","5/e33","5/e34","5/e35","5/e36","5/e37","5/e38","5/e39","5/e40","5/e41","5/e42","5/e43","5/e44","5/e45","5/e46","5/e47","5/e48","5/g1","5/g2","5/g3","5/g4","6/e1","6/e2","6/e3","6/e4","6/e5","6/e6","6/e7","6/e8","6/e9","6/e10","6/e11","6/e12","6/e13","6/e14","6/e15","6/e16","6/e17","6/e18","6/e19","6/e20","6/e21","6/e22","6/e23","6/e24","6/e25","6/e26","6/e27","6/e28","6/e29","6/e30","6/e31","6/e32","6/e33","6/e34","6/e35","6/e36","6/e37","6/e38","6/e39","6/e40","6/e41","6/e42","6/e43","6/e44","6/e45","6/e46","6/e47","6/e48","6/g1","6/g2","6/g3","6/g4","7/e1","7/e2","7/e3","7/e4","7/e5","7/e6","7/e7","7/e8","7/e9","7/e10","7/e11","7/e12","7/e13","7/e14","7/e15","7/e16","7/e17","7/e18","7/e19","7/e20","7/e21","7/e22","7/e23","7/e24","7/e25","7/e26","7/e27","7/e28","7/e29","7/e30","7/e31","7/e32","7/e33","7/e34","7/e35","7/e36","7/e37","7/e38","7/e39","7/e40","7/e41","7/e42","7/e43","7/e44","7/e45","7/e46","7/e47","7/e48","7/g1","7/g2","7/g3","7/g4","8/e1","8/e2","8/e3","8/e4","8/e5","8/e6","8/e7","8/e8","8/e9","8/e10","8/e11","8/e12","8/e13","8/e14","8/e15","8/e16","8/e17","8/e18","8/e19","8/e20","8/e21","8/e22","8/e23","8/e24","8/e25","8/e26","8/e27","8/e28","8/e29","8/e30","8/e31","8/e32","8/e33","8/e34","8/e35","8/e36","8/e37","8/e38","8/e39","8/e40","8/e41","8/e42","8/e43","8/e44","8/e45","8/e46","8/e47","8/e48","8/g1","8/g2","8/g3","8/g4"};
		
		
		List<String> ports1 = postProcessor.expand(portRange);
		Assert.assertArrayEquals(expectedPorts, ports1.toArray());

	}
	
	@Test
	public void testgXgPortFormats(){
		// A range between two port types runs g1 to g48 and then xg1 to xg4, 52 entries in all. It
		// is not limited to the numbers written in the input.
		String portRange = "1/g1 - 1/xg4";
		
		String expectedPorts [] = {"1/g1","1/g2","1/g3","1/g4","1/g5","1/g6","1/g7","1/g8","1/g9","1/g10","1/g11","1/g12","1/g13","1/g14","1/g15","1/g16","1/g17","1/g18","1/g19","1/g20","1/g21","1/g22","1/g23","1/g24","1/g25","1/g26","1/g27","1/g28","1/g29","1/g30","1/g31","1/g32","1/g33","1/g34","1/g35","1/g36","1/g37","1/g38","1/g39","1/g40","1/g41","1/g42","1/g43","1/g44","1/g45","1/g46","1/g47","1/g48","1/xg1","1/xg2","1/xg3","1/xg4"};
		List<String> ports1 = postProcessor.expand(portRange);
		Assert.assertArrayEquals(expectedPorts, ports1.toArray());
	}
	
	@Test
	public void testXgPortFormats(){
		// When both ends share the xg type, only numbers 1 to 4 are produced.
		String portRange = "1/xg1 - 1/xg4";
		
		String expectedPorts [] = {"1/xg1","1/xg2","1/xg3","1/xg4"};
		List<String> ports1 = postProcessor.expand(portRange);
		Assert.assertArrayEquals(expectedPorts, ports1.toArray());
		
	}
	
	@Test
	public void testgPortFormats(){
		
		String portRange = "1/g1 - 1/g8";
		
		// Spaces around the dash are allowed, and the same-type range gives g1 to g8.
		String expectedPorts [] = {"1/g1","1/g2","1/g3","1/g4","1/g5","1/g6","1/g7","1/g8"};	
		List<String> ports1 = postProcessor.expand(portRange);
		Assert.assertArrayEquals(expectedPorts, ports1.toArray());
		
	}

	@Test
	public void testFaPortFormats(){
		// A single port with no comma, range or group comes back unchanged as a one-element list.
		String expectedPorts [] = {"Fa0/1"};
		List<String> ports1 = postProcessor.expand("Fa0/1");
		Assert.assertArrayEquals(expectedPorts, ports1.toArray());
	}

	/**
	 * Joins the ports with commas for printing. It expects at least one port, since an empty list
	 * leaves data empty and substring(0, -1) throws.
	 */
	private void printPorts(List<String> ports) {
		String data = "";
		for(String p : ports){
			data = data + p + ",";
		}
		// Cuts the trailing comma left by the loop.
		System.out.println(data.substring(0, data.length()-1));
	}
	
	@Test
	public void testgPorts(){
		// The g group yields 9 plus 5, 14 ports, and the ch group yields none.
		String portRange = "g(1-9,18-22),ch(1-7)";
		
		String expectedPorts [] = {"g1","g2","g3","g4","g5","g6","g7","g8","g9","g18","g19","g20","g21","g22"};	
		List<String> ports1 = postProcessor.expand(portRange);
		Assert.assertArrayEquals(expectedPorts, ports1.toArray());
	}
	
	@Test
	public void testPortsWithSpace(){
		// Spaces after commas are not part of the port names in the result.
		String portRange = "Gi1/0/10,Gi1/0/11, Gi1/0/12,Gi1/0/13, Gi1/0/14, Gi1/0/15";
		
		String expectedPorts [] = {"Gi1/0/10","Gi1/0/11","Gi1/0/12","Gi1/0/13","Gi1/0/14","Gi1/0/15"};	
		List<String> ports1 = postProcessor.expand(portRange);
		Assert.assertArrayEquals(expectedPorts, ports1.toArray());
	}
	
	@Test
	public void testPortsRangeAndIndividual(){
		// Inside one group, single numbers and ranges mix and keep their written order. For
		// example, "g(1-4,6,10)" gives g1 to g4, then g6 and g10, and the ch group is dropped.
		String portRange = "e(11,13,21-25,51,54),g(1-4,6,10),ch(1-15,17,19)";
		
		String expectedPorts [] = {"e11","e13","e21","e22","e23","e24","e25","e51","e54","g1","g2","g3","g4","g6","g10"};
		List<String> ports1 = postProcessor.expand(portRange);
		Assert.assertArrayEquals(expectedPorts, ports1.toArray());
		 
		
	}

}
