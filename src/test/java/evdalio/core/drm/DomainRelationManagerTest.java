/*
 * Checks DomainRelationManager, taken from the Spring container, against the example Employee,
 * Department, Division and Project classes. Each test compares the join text from getConcatenation
 * and the bound values from getParams of getDRMMeta. Together they show how path steps map to
 * joins and aliases, that a shared step is joined only once, that reverse links use the key held
 * by the child, and that unknown entity names throw IllegalArgumentException on every call.
 */
package evdalio.core.drm;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import evdalio.core.drm.meta.DRMCriterionBaseMeta;
import evdalio.core.drm.meta.DRMEntitySelector;
import evdalio.core.drm.meta.DRMMeta;
import evdalio.core.ioc.MKernelIOCFactory;
import evdalio.example.Department;
import evdalio.example.Division;
import evdalio.example.Employee;

public class DomainRelationManagerTest {

	private static final String EMPLOYEE = Employee.class.getName();

	/**
	 * Employee.department has a nullable join column by default, hence LEFT JOIN; a one-step
	 * selector keeps the table name DEPARTMENT as its alias.
	 */
	private static final String DEPARTMENT_JOIN = "EMPLOYEE LEFT JOIN DEPARTMENT DEPARTMENT ON EMPLOYEE.DEPARTMENT_ID=DEPARTMENT.ID";

	/**
	 * The first access reads mkernel-ioc.xml; later test instances reuse the same container.
	 */
	private DomainRelationManager drm = (DomainRelationManager) MKernelIOCFactory
			.getIocContainer().getService("domainRelationManager");

	/**
	 * Operator and alias are left unset; the expected text depends only on the value shape.
	 */
	private static DRMCriterionBaseMeta criterion(String selector,
			String dbFieldName, Object fromValue, Object toValue,
			boolean optional) {
		DRMCriterionBaseMeta criterion = new DRMCriterionBaseMeta();
		criterion.setEntitySelector(selector);
		criterion.setDbFieldName(dbFieldName);
		criterion.setFromValue(fromValue);
		criterion.setToValue(toValue);
		criterion.setOptional(optional);
		return criterion;
	}

	@Test
	public void childrenOfEmployee() throws Exception {
		StringBuilder children = new StringBuilder();
		for (DRMEntitySelector child : drm.getChildren(EMPLOYEE)) {
			children.append(child.getSelector() + "->" + child.getEntity()
					+ ";");
		}
		// projects maps to Project, the element type of List<Project>, not to List.
		assertEquals("department->evdalio.example.Department;"
				+ "projects->evdalio.example.Project;", children.toString());
	}

	/**
	 * 可空外键为 left join,非空为 inner join,多对多经过 JoinTable.
	 */
	@Test
	public void joinsAndParamsOfEmployee() throws Exception {
		DRMMeta meta = drm.getDRMMeta(EMPLOYEE, Arrays.asList(
				"department.division", "projects"),
				new DRMCriterionBaseMeta[] { criterion("department", "NAME",
						"R%", null, true) });
		// Traced: the optional "R%" criterion joins the DEPARTMENT ON clause as LIKE, DIVISION is
		// INNER with path alias DEPARTMENT_DIVISION because DIVISION_ID is non-nullable, and
		// projects goes through EMPLOYEE_PROJECT using the @JoinTable columns.
		assertEquals(DEPARTMENT_JOIN + " AND DEPARTMENT.NAME LIKE ?"
				+ " INNER JOIN DIVISION DEPARTMENT_DIVISION"
				+ " ON DEPARTMENT.DIVISION_ID=DEPARTMENT_DIVISION.ID"
				+ " LEFT JOIN EMPLOYEE_PROJECT ON EMPLOYEE_PROJECT.EMPLOYEE_ID=EMPLOYEE.ID"
				+ " LEFT JOIN PROJECT PROJECTS ON EMPLOYEE_PROJECT.PROJECT_ID=PROJECTS.ID",
				meta.getConcatenation());
		assertEquals(Arrays.asList("R%"), meta.getParams());
	}

	@Test
	public void onlyLeadingPartOfLongerSelectorIsDropped() throws Exception {
		String concatenation = drm.getDRMMeta(EMPLOYEE,
				Arrays.asList("department", "department.division"), null)
				.getConcatenation();
		// Counts occurrences as split pieces minus one: "department" leads "department.division",
		// so it is joined once and selector order leaves the text unchanged.
		assertEquals(1, concatenation.split("JOIN DEPARTMENT ").length - 1);
		assertEquals(concatenation, drm.getDRMMeta(EMPLOYEE,
				Arrays.asList("department.division", "department"), null)
				.getConcatenation());
		// From Department, "division" is not a leading part of "manager.department.division", so
		// DIVISION is joined twice, once per path.
		assertEquals(2, drm.getDRMMeta(Department.class.getName(),
				Arrays.asList("division", "manager.department.division"), null)
				.getConcatenation().split("JOIN DIVISION ").length - 1);
	}

	@Test
	public void sharedStepIsJoinedOnce() throws Exception {
		DRMMeta meta = drm.getDRMMeta(EMPLOYEE, Arrays.asList(
				"department.division", "department.manager"),
				new DRMCriterionBaseMeta[] { criterion("department", "CODE",
						"X", null, true) });
		// Both selectors share the "department" step, so one join and the criterion's value
		// appears once in params.
		assertEquals(1,
				meta.getConcatenation().split("JOIN DEPARTMENT ").length - 1);
		assertEquals(Arrays.asList("X"), meta.getParams());
	}

	@Test
	public void reverseJoinUsesKeyHeldByChild() throws Exception {
		// Division holds no join column; DIVISION_ID lives on DEPARTMENT, so the ON clause is
		// turned round, INNER because that column is non-nullable.
		assertEquals(
				"DIVISION INNER JOIN DEPARTMENT DEPARTMENTS ON DIVISION.ID=DEPARTMENTS.DIVISION_ID",
				drm.getDRMMeta(Division.class.getName(),
						Arrays.asList("departments"), null)
						.getConcatenation());
	}

	@Test
	public void criteria() throws Exception {
		DRMMeta meta = drm.getDRMMeta(EMPLOYEE, Arrays.asList("department"),
				new DRMCriterionBaseMeta[] {
						criterion("department", "ID", 1, 9, true),
						criterion("department", "CODE", "X", null, true),
						criterion("department", "NAME", "Y", null, false),
						criterion("department.division", "NAME", "Z", null,
								true) });
		// Expected: the range becomes >=? and <=? (double space kept), "X" becomes =?, while the
		// non-optional NAME and the unselected department.division criteria add nothing, giving
		// params 1, 9, "X".
		assertEquals(DEPARTMENT_JOIN
				+ " AND DEPARTMENT.ID>=? AND DEPARTMENT.ID<=?  AND DEPARTMENT.CODE=?",
				meta.getConcatenation());
		assertEquals(Arrays.asList(1, 9, "X"), meta.getParams());
	}

	@Test(expected = IllegalArgumentException.class)
	public void unknownEntityFails() throws Exception {
		drm.getDRMMeta("evdalio.example.Unknown", Arrays.asList("department"),
				null);
	}

	@Test(expected = IllegalArgumentException.class)
	public void unknownEntityFailsEachTime() throws Exception {
		// The first exception is swallowed; the second call must throw again, showing a failed
		// lookup is not cached.
		try {
			drm.getChildren("evdalio.example.Unknown");
		} catch (IllegalArgumentException e) {
			// 再次查询同样失败
		}
		drm.getChildren("evdalio.example.Unknown");
	}
}
