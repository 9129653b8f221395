/*
 * Example root entity: department is a many-to-one through a nullable DEPARTMENT_ID, projects a
 * many-to-many through the EMPLOYEE_PROJECT table.
 */
package evdalio.example;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;

/**
 * 示例: 员工
 */
@Entity
public class Employee {

	private Department department;
	private List<Project> projects;

	@ManyToOne
	@JoinColumn(name = "DEPARTMENT_ID", referencedColumnName = "ID")
	public Department getDepartment() {
		return department;
	}

	@ManyToMany
	@JoinTable(name = "EMPLOYEE_PROJECT", //
	joinColumns = @JoinColumn(name = "EMPLOYEE_ID", referencedColumnName = "ID"), //
	inverseJoinColumns = @JoinColumn(name = "PROJECT_ID", referencedColumnName = "ID"))
	public List<Project> getProjects() {
		return projects;
	}
}
