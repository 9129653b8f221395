/*
 * Example entity with two many-to-one links: division through a non-nullable DIVISION_ID, which
 * the tests expect as INNER JOIN, and manager through MANAGER_ID, nullable by default, letting a
 * path lead back to Employee.
 */
package evdalio.example;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

/**
 * 示例: 部门
 */
@Entity
public class Department {

	private Division division;

	private Employee manager;

	@ManyToOne
	@JoinColumn(name = "DIVISION_ID", referencedColumnName = "ID", nullable = false)
	public Division getDivision() {
		return division;
	}

	@ManyToOne
	@JoinColumn(name = "MANAGER_ID", referencedColumnName = "ID")
	public Employee getManager() {
		return manager;
	}
}
